/*
 * Forwards every dismissal of the key dialog, cancels included, to
 * RegistrationActivity3.dismissHaveKeyDialog for the stored activity.
 */
package com.talrobex.securitytrial;

import android.content.DialogInterface;

final class HaveKeyDismissListener implements DialogInterface.OnDismissListener {
    final RegistrationActivity3 activity;

    HaveKeyDismissListener(RegistrationActivity3 activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        RegistrationActivity3.dismissHaveKeyDialog(activity);
    }
}
