/*
 * When the Google Play Services error dialog is dismissed, tells the owning activity to dismiss
 * its progress dialog.
 */
package com.talrobex.securitytrial.login;

import android.content.DialogInterface;

final class LoginHelperDialogDismissListener implements DialogInterface.OnDismissListener {
	final LoginHelperDialogRunnable parent;

	LoginHelperDialogDismissListener(LoginHelperDialogRunnable runnable) {
		parent = runnable;
	}

    @Override
    public final void onDismiss(DialogInterface dialog) {
		parent.activity.dismissProgressDialog();
	}
}
