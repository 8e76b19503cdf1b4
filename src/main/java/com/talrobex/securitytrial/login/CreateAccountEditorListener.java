/*
 * Handles any editor action on the attached field, whatever its action id or key event, by calling
 * the activity's createAccount and consuming the action.
 */
package com.talrobex.securitytrial.login;

import android.view.KeyEvent;
import android.widget.TextView;

final class CreateAccountEditorListener implements TextView.OnEditorActionListener {
	final CreateAccountActivity activity;
	CreateAccountEditorListener(CreateAccountActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final boolean onEditorAction(TextView v,
			int actionId, KeyEvent event) {
		activity.createAccount();
		return true;
	}
}
