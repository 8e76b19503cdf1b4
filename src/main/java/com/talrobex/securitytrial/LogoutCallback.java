package com.talrobex.securitytrial;

import com.talrobex.securitytrial.antitheft.ActionCallback;

/**
 * Logs the account out once the PIN, if any, is accepted; the result comes back to the activity's onLogoutResult(int).
 */
final class LogoutCallback implements ActionCallback {
    final RegistrationActivity3 activity;

    LogoutCallback(RegistrationActivity3 activity) {
        this.activity = activity;
    }

    @Override
    public final void onComplete() {
        activity.showDialog(6);
        activity.antiTheftSettings.logout(activity);
    }
}
