/*
 * Keeps every app setting in one private preferences file, with a typed getter and setter per key,
 * and passes preference changes on to the StateListeners registered for that key. Setters use
 * apply, so saving is asynchronous. Each real change fires the change callback on the main thread,
 * which then calls that key's listeners. The application object builds the single instance, and
 * callers reach it through getInstance; only the account id is read from the anti-theft SDK
 * instead of the file.
 */
package com.talrobex.securitytrial;

import android.content.Context;
import android.content.SharedPreferences;

import com.bd.android.shared.SdkException;
import com.bd.android.shared.StateListener;
import com.bitdefender.antitheft.sdk.AntiTheftSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The application's settings, kept in one SharedPreferences file. Licence data is written only when
 * the licence server grants a licence.
 */
public final class AppSession {
    private static final String STATUS_KEY = "status_code";

    /** Set while a PIN dialog waits for the user. */
    public boolean pinRequested = false;

    private final SharedPreferences prefs;
    /**
     * Listeners for each preference key, in registration order; the same listener added twice is
     * called twice per change.
     */
    private final Map<String, List<StateListener>> listeners = new HashMap<>();
    /**
     * Held in a field because SharedPreferences keeps only a weak reference to registered
     * listeners; without the field, the callbacks could stop after a garbage collection.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener changeListener =
            new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                    List<StateListener> keyListeners = listeners.get(key);
                    if (keyListeners != null) {
                        // Loops over a copy, so a listener that registers another listener for the
                        // same key during the callback does not break the loop with a
                        // ConcurrentModificationException.
                        for (StateListener listener : new ArrayList<>(keyListeners)) {
                            listener.onStateChanged(key);
                        }
                    }
                }
            };

    AppSession(Context context) {
        // MODE_PRIVATE makes the file readable only by this app.
        prefs = context.getSharedPreferences("app_settings", Context.MODE_PRIVATE);
        prefs.registerOnSharedPreferenceChangeListener(changeListener);
    }

    /** The one store, created when the application starts. */
    public static AppSession getInstance() {
        return BDApplication.state;
    }

    /** Calls the listener whenever the value under key changes, and at once when notifyNow is set. */
    public void addListener(String key, StateListener listener, boolean notifyNow) {
        List<StateListener> keyListeners = listeners.get(key);
        // The list for a key is created on its first registration. With notifyNow set, the new
        // listener is called once right away, before any change, so it can show the current value.
        if (keyListeners == null) {
            keyListeners = new ArrayList<>();
            listeners.put(key, keyListeners);
        }
        keyListeners.add(listener);
        if (notifyNow) {
            listener.onStateChanged(key);
        }
    }

    public String getStatusKey() {
        return STATUS_KEY;
    }

    /**
     * Writing the code that is already stored fires no listeners, since SharedPreferences reports
     * only changed values.
     */
    public void setStatusCode(int code) {
        prefs.edit().putInt(STATUS_KEY, code).apply();
    }

    /**
     * Until licence data is stored, the licence getters return 0, null or false; LicenseManager
     * reads a null type as no licence at all.
     */
    public int getLicenseStatus() {
        return prefs.getInt("license_status", 0);
    }

    public int getLicenseDays() {
        return prefs.getInt("license_days", 0);
    }

    public String getLicenseType() {
        return prefs.getString("license_type", null);
    }

    public int getLicenseFlags() {
        return prefs.getInt("license_flags", 0);
    }

    public boolean isUpgradeAvailable() {
        return prefs.getBoolean("license_upgrade", false);
    }

    public boolean isExtendAvailable() {
        return prefs.getBoolean("license_extend", false);
    }

    /**
     * Returns -1 until a trial stage is stored.
     */
    public int getTrialStage() {
        return prefs.getInt("trial_stage", -1);
    }

    public boolean isTrialNoticeHidden() {
        return prefs.getBoolean("trial_notice_hidden", false);
    }

    public boolean isLicenseButtonHidden() {
        return prefs.getBoolean("license_button_hidden", false);
    }

    public boolean isRegistered() {
        return prefs.getBoolean("registered", false);
    }

    public void setRegistered(boolean registered) {
        prefs.edit().putBoolean("registered", registered).apply();
    }

    public void updateSyncTime() {
        prefs.edit().putLong("sync_time", System.currentTimeMillis()).apply();
    }

    public void setLastCheckTime(long time) {
        prefs.edit().putLong("last_check_time", time).apply();
    }

    public boolean isEulaAccepted() {
        return prefs.getBoolean("eula_accepted", false);
    }

    public void acceptEula() {
        prefs.edit().putBoolean("eula_accepted", true).apply();
    }

    public boolean isLoggedIn() {
        return prefs.getBoolean("logged_in", false);
    }

    public void setLoggedIn(boolean loggedIn) {
        prefs.edit().putBoolean("logged_in", loggedIn).apply();
    }

    /** The account session is ready once the user has signed in. */
    public boolean isReady() {
        return isLoggedIn();
    }

    /**
     * Defaults to true, so a fresh install counts as a first login until clearFirstLogin stores
     * false.
     */
    public boolean isFirstLogin() {
        return prefs.getBoolean("first_login", true);
    }

    public void clearFirstLogin() {
        prefs.edit().putBoolean("first_login", false).apply();
    }

    /** The signed-in account, as the anti-theft SDK stored it at login. */
    public String getAccountId() {
        // An SdkException yields null instead of propagating, so callers must handle a missing
        // account id.
        try {
            return AntiTheftSettings.getInstance().getAccountName();
        } catch (SdkException e) {
            return null;
        }
    }

    public void setProtectionEnabled(boolean enabled) {
        prefs.edit().putBoolean("protection_enabled", enabled).apply();
    }

    public boolean isCluefulNotificationsEnabled() {
        return prefs.getBoolean("clueful_notifications", false);
    }

    public void setCluefulNotificationsEnabled(boolean enabled) {
        prefs.edit().putBoolean("clueful_notifications", enabled).apply();
    }

    /**
     * Defaults to true: a full scan counts as not done until setFullScanNotDone(false) is called.
     */
    public boolean isFullScanNotDone() {
        return prefs.getBoolean("full_scan_not_done", true);
    }

    public void setFullScanNotDone(boolean notDone) {
        prefs.edit().putBoolean("full_scan_not_done", notDone).apply();
    }

    public boolean isScanDone() {
        return prefs.getBoolean("scan_done", false);
    }

    public void setScanDone(boolean done) {
        prefs.edit().putBoolean("scan_done", done).apply();
    }

    /**
     * Returns 0 until a scan time is stored.
     */
    public long getLastScanTime() {
        return prefs.getLong("last_scan_time", 0L);
    }

    public void setLastScanTime(long time) {
        prefs.edit().putLong("last_scan_time", time).apply();
    }

    /**
     * Each URL getter returns the value stored under its key when there is one; otherwise it
     * returns the string resource of the same name, so a stored value overrides the built-in one.
     */
    public String getUpdateUrl() {
        return prefs.getString("update_url", BDApplication.context.getString(R.string.update_url));
    }

    /** The packages that app lock keeps locked. */
    public Set<String> getLockedApps() {
        // Copied because the set that getStringSet returns must not be modified; storing a changed
        // copy is also what lets setAppLocked save a new value.
        return new HashSet<>(prefs.getStringSet("locked_apps", new HashSet<String>()));
    }

    public void setAppLocked(String packageName, boolean locked) {
        // Works on a fresh copy. Adding a package that is already locked, or removing one that is
        // not, stores the same contents again.
        Set<String> apps = getLockedApps();
        if (locked) {
            apps.add(packageName);
        } else {
            apps.remove(packageName);
        }
        prefs.edit().putStringSet("locked_apps", apps).apply();
    }

    public String getAccountServerUrl() {
        return prefs.getString("account_server_url", BDApplication.context.getString(R.string.account_server_url));
    }

    public String getForgotPasswordUrl() {
        return prefs.getString("forgot_password_url", BDApplication.context.getString(R.string.forgot_password_url));
    }
}
