// Stand-in for the vendor SDK's anti-theft sign-in: a local credentials store instead of the account server.
package com.bitdefender.antitheft.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Patterns;

import com.bd.android.shared.SdkStore;

import java.util.Locale;

public final class AntiTheftManager {
    private static final String CREDENTIAL_PREFIX = "at_credential_";
    private static AntiTheftManager instance;

    private AntiTheftManager() {
    }

    public static synchronized AntiTheftManager getInstance(Context context) {
        if (instance == null) {
            instance = new AntiTheftManager();
        }
        return instance;
    }

    /**
     * Signs in on a background thread and reports to the listener on the main thread: 400 for a
     * malformed e-mail, 200 for a new e-mail (registered now) or a known one whose hash matches, else 401.
     */
    public AsyncTask<Void, Void, Integer> login(String user, String passMd5, String deviceName,
            String token, String partnerId, LoginListener listener) {
        return new LoginTask(user, passMd5, listener).execute();
    }

    static int signIn(String user, String passMd5) {
        if (user == null || passMd5 == null || !Patterns.EMAIL_ADDRESS.matcher(user).matches()) {
            return 400;
        }
        SharedPreferences prefs = SdkStore.prefs();
        String key = CREDENTIAL_PREFIX + user.toLowerCase(Locale.ROOT);
        String hash = AntiTheftSettings.sha256(passMd5);
        String known = prefs.getString(key, null);
        if (known != null && !known.equals(hash)) {
            return 401;
        }
        prefs.edit().putString(key, hash)
                .putString(AntiTheftSettings.ACCOUNT_ID, user)
                .putString(AntiTheftSettings.ACCOUNT_EMAIL, user)
                .commit();
        return 200;
    }

    private static final class LoginTask extends AsyncTask<Void, Void, Integer> {
        private final String user;
        private final String passMd5;
        private final LoginListener listener;

        LoginTask(String user, String passMd5, LoginListener listener) {
            this.user = user;
            this.passMd5 = passMd5;
            this.listener = listener;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            return signIn(user, passMd5);
        }

        @Override
        protected void onPostExecute(Integer result) {
            if (listener != null) {
                listener.onLoginResult(result);
            }
        }
    }
}
