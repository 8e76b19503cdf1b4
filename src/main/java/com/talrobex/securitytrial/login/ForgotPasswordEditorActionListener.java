/*
 * Submits the forgot-password request when the keyboard's Go action fires, and leaves the keyboard
 * showing.
 */
package com.talrobex.securitytrial.login;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class ForgotPasswordEditorActionListener implements TextView.OnEditorActionListener {
	final ForgotPasswordActivity activity;

	ForgotPasswordEditorActionListener(ForgotPasswordActivity ctx) {
		activity = ctx;
	}

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		boolean result = false;
		// Returning true for Go consumes the action; any other action id returns false.
		if (actionId == EditorInfo.IME_ACTION_GO) {
			activity.submitRequest();
			result = true;
		}
		return result;
	}
}
