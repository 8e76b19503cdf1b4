// Stand-in for the vendor SDK's anti-theft settings: PIN, trusted number,
// command flags and the signed-in account, all kept in the SDK's preferences.
package com.bitdefender.antitheft.sdk;

import android.content.SharedPreferences;

import com.bd.android.shared.SdkException;
import com.bd.android.shared.SdkStore;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class AntiTheftSettings {
    static final String ACCOUNT_ID = "at_account_id";
    static final String ACCOUNT_EMAIL = "at_account_email";
    private static final String PIN_HASH = "at_pin_hash";
    private static final String TRUSTED_NUMBER = "at_trusted_number";
    private static final String SMS_COMMANDS = "at_sms_commands";
    private static final String GEOLOCATE = "at_geolocate";
    private static final String LOCK = "at_lock";
    private static final String WIPE = "at_wipe";
    private static final String LOCK_SCREEN_DELAY = "at_lock_screen_delay";
    private static final String ENABLED = "at_enabled";
    private static final int ANTI_THEFT_FEATURES = 0x3FFC0; // bits 64 .. 131072
    private static final int SMS_FEATURES = 6080;

    private static final AntiTheftSettings INSTANCE = new AntiTheftSettings();

    public static AntiTheftSettings getInstance() throws SdkException {
        return INSTANCE;
    }

    private static SharedPreferences prefs() {
        return SdkStore.prefs();
    }

    private static void put(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    static String sha256(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The PIN matches the stored one. */
    public boolean checkPassword(String pin) {
        return pin != null && sha256(pin).equals(prefs().getString(PIN_HASH, null));
    }

    /** Stores the trusted number; null clears it. */
    public void setTrustedNumber(String number) {
        if (number == null) {
            prefs().edit().remove(TRUSTED_NUMBER).apply();
        } else {
            prefs().edit().putString(TRUSTED_NUMBER, number).apply();
        }
    }

    /** Premium: some anti-theft feature bit is in the stored feature mask. */
    public boolean d() {
        return (prefs().getInt(SdkStore.FEATURE_MASK, 0) & ANTI_THEFT_FEATURES) != 0;
    }

    /** Registered: an account is signed in. */
    public boolean isRegistered() {
        return prefs().getString(ACCOUNT_ID, null) != null;
    }

    /** PIN setting: 1 when the SMS commands, which always carry the PIN, are among the granted features. */
    public int getPinSetting() {
        return (prefs().getInt(SdkStore.FEATURE_MASK, 0) & SMS_FEATURES) != 0 ? 1 : 0;
    }

    public String getTrustedNumber() {
        return prefs().getString(TRUSTED_NUMBER, null);
    }

    public boolean getSmsCommandsEnabled() {
        return prefs().getBoolean(SMS_COMMANDS, false);
    }

    public void setSmsCommandsEnabled(boolean enabled) {
        put(SMS_COMMANDS, enabled);
    }

    public boolean getGeolocateEnabled() {
        return prefs().getBoolean(GEOLOCATE, false);
    }

    public void setGeolocateEnabled(boolean enabled) {
        put(GEOLOCATE, enabled);
    }

    public boolean getLockEnabled() {
        return prefs().getBoolean(LOCK, false);
    }

    public void setLockEnabled(boolean enabled) {
        put(LOCK, enabled);
    }

    public boolean getWipeEnabled() {
        return prefs().getBoolean(WIPE, false);
    }

    public void setWipeEnabled(boolean enabled) {
        put(WIPE, enabled);
    }

    /** Push registration needs a server this host lacks. */
    public String getC2dmStatus() {
        return null;
    }

    public String getAccountName() {
        return prefs().getString(ACCOUNT_ID, null);
    }

    public String getAccountEmail() {
        return prefs().getString(ACCOUNT_EMAIL, null);
    }

    /** A PIN is set. */
    public boolean isPasswordSet() {
        return prefs().contains(PIN_HASH);
    }

    /** Stores the PIN as a hash; null clears it. */
    public void setPassword(String pin) {
        if (pin == null) {
            prefs().edit().remove(PIN_HASH).apply();
        } else {
            prefs().edit().putString(PIN_HASH, sha256(pin)).apply();
        }
    }

    public boolean isLockScreenDelayEnabled() {
        return prefs().getBoolean(LOCK_SCREEN_DELAY, false);
    }

    public void setLockScreenDelayEnabled(boolean enabled) {
        put(LOCK_SCREEN_DELAY, enabled);
    }

    public boolean isEnabled() {
        return prefs().getBoolean(ENABLED, false);
    }

    public void setEnabled(boolean enabled) {
        put(ENABLED, enabled);
    }

    /** Signs the account out and reports 200 to the callback at once. */
    public void logout(LogoutListener callback) {
        prefs().edit().remove(ACCOUNT_ID).remove(ACCOUNT_EMAIL).apply();
        if (callback != null) {
            callback.onLogoutResult(200);
        }
    }
}
