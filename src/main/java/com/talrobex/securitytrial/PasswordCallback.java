package com.talrobex.securitytrial;

import android.content.Intent;

import com.talrobex.securitytrial.antitheft.ActionCallback;
import com.talrobex.securitytrial.antitheft.PasswordActivity;

/**
 * Opens the set / change password screen once the PIN, if any, is accepted; its result comes back
 * with request code 6.
 */
final class PasswordCallback implements ActionCallback {
    final RegistrationActivity3 activity;

    PasswordCallback(RegistrationActivity3 activity) {
        this.activity = activity;
    }

    @Override
    public final void onComplete() {
        activity.startActivityForResult(new Intent(activity, PasswordActivity.class), 6);
    }
}
