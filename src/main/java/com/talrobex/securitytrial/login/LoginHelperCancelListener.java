/*
 * Dialog cancel listener bound to the login helper activity; its onCancel takes no action.
 */
package com.talrobex.securitytrial.login;

import android.content.DialogInterface;

final class LoginHelperCancelListener implements DialogInterface.OnCancelListener {
	final LoginHelperActivity activity;

	LoginHelperCancelListener(LoginHelperActivity ctx) {
		activity = ctx;
	}

    @Override
    public final void onCancel(DialogInterface dialog) {
	}
}
