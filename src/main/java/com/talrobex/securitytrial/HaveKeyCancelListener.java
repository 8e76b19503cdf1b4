/*
 * Forwards cancellation of the key dialog to RegistrationActivity3.hideHaveKeyDialog for the
 * activity it was built with.
 */
package com.talrobex.securitytrial;

import android.content.DialogInterface;

final class HaveKeyCancelListener implements DialogInterface.OnCancelListener {
    final RegistrationActivity3 activity;

    HaveKeyCancelListener(RegistrationActivity3 activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        RegistrationActivity3.hideHaveKeyDialog(activity);
    }
}
