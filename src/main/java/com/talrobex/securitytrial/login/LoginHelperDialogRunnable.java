package com.talrobex.securitytrial.login;

import android.app.Dialog;

import com.google.android.gms.common.GooglePlayServicesUtil;

final class LoginHelperDialogRunnable implements Runnable {
	final LoginHelperActivity activity;
	final int dialogId;

	LoginHelperDialogRunnable(LoginHelperActivity ctx, int id) {
		activity = ctx;
		dialogId = id;
	}

    @Override
    public final void run() {
		// Shows the Google Play Services error dialog for dialogId, using the activity's request code.
		Dialog dialog = GooglePlayServicesUtil.getErrorDialog(dialogId, activity, activity.requestCode);
		dialog.setOnDismissListener(new LoginHelperDialogDismissListener(this));
		dialog.show();
	}
}
