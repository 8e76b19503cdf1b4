/*
 * On the Go action, hides the warning, disables the form and starts validation and login with the
 * username and password fields. The form is re-enabled at once when validateAndLogin returns a
 * negative value.
 */
package com.talrobex.securitytrial.login;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class LinkMyBDExistingEditorActionListener implements TextView.OnEditorActionListener {
	final LinkMyBDExistingActivity activity;

	LinkMyBDExistingEditorActionListener(LinkMyBDExistingActivity ctx) {
		activity = ctx;
	}

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_GO) {
			activity.warningText.setVisibility(View.INVISIBLE);
			activity.setFormEnabled(false);
			int result = activity.validateAndLogin(activity.usernameField, activity.passwordField);
			if (result < 0) {
				activity.setFormEnabled(true);
			}
		}
		// Returning false leaves the event unconsumed for every action.
		return false;
	}
}
