/*
 * When the login progress dialog is cancelled, marks login as no longer running, then cancels and
 * clears the login task and the anti-theft session if each is present.
 */
package com.talrobex.securitytrial.login;

import android.content.DialogInterface;

final class LoginProgressCancelListener implements DialogInterface.OnCancelListener {
	final LoginHelperActionRunnable parent;

	LoginProgressCancelListener(LoginHelperActionRunnable runnable) {
		parent = runnable;
	}

    @Override
    public final void onCancel(DialogInterface dialog) {
		parent.activity.loginInProgress = false;
		if (parent.activity.loginTask != null) {
			// cancel(true) allows the task's running thread to be interrupted.
			parent.activity.loginTask.cancel(true);
			parent.activity.loginTask = null;
		}
		if (parent.activity.antiTheftSession != null) {
			parent.activity.antiTheftSession.cancel();
			parent.activity.antiTheftSession = null;
		}
	}
}
