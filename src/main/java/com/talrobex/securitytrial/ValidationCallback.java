package com.talrobex.securitytrial;

import com.bd.android.shared.ai;

/**
 * The licence server's answer to a key sent from the "I have a key" dialog.
 */
final class ValidationCallback implements ai {
    final RegistrationActivity3 activity;

    ValidationCallback(RegistrationActivity3 activity) {
        this.activity = activity;
    }

    @Override
    public final void a(int resultCode) {
        RegistrationActivity3.dismissValidateProgress(activity);
        if (resultCode == 200) {
            RegistrationActivity3.closeHaveKeyDialog(activity);
            activity.updateLicenseStatus();
        } else {
            activity.showMessage(activity.getString(R.string.LicenseActivity_key_not_accepted, resultCode));
        }
    }
}
