/*
 * Runs a chosen action on the login activity: it either dismisses the progress dialog under the
 * activity's lock, or shows a cancelable progress dialog whose cancel aborts the login. The action
 * field must be set before run, because it is switched on directly.
 */
package com.talrobex.securitytrial.login;

import android.app.ProgressDialog;

import com.talrobex.securitytrial.R;

final class LoginHelperActionRunnable implements Runnable {
	final LoginHelperActivity activity;
	private Object extra;
	LoginAction action;

	LoginHelperActionRunnable(LoginHelperActivity ctx) {
		activity = ctx;
		extra = null;
		action = null;
	}

    @Override
    public final void run() {
		switch (action) {
			case ACTION_DISMISS_DIALOG:
				synchronized (activity.lock) {
					if (activity.progressDialog != null) {
						// Clearing the field after dismiss makes the null check skip a second
						// dismiss.
						activity.progressDialog.dismiss();
						activity.progressDialog = null;
					}
				}
				activity.setFormEnabled(true);
				break;
			case ACTION_SHOW_DIALOG:
				activity.progressDialog = ProgressDialog.show(activity,
						"", activity.getString(R.string.LoginActivity_authenticating_please_wait), false);
				activity.progressDialog.setCancelable(true);
				activity.progressDialog.setCanceledOnTouchOutside(false);
				activity.progressDialog.setOnCancelListener(new LoginProgressCancelListener(this));
				activity.setFormEnabled(true);
		}
	}
}
