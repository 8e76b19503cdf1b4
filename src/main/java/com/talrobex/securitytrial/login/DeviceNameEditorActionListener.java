/*
 * Handles the keyboard's Go action in the device-name form by hiding the soft keyboard and then
 * submitting the name through the activity.
 */
package com.talrobex.securitytrial.login;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

final class DeviceNameEditorActionListener implements TextView.OnEditorActionListener {
	final DeviceNameActivity activity;

	DeviceNameEditorActionListener(DeviceNameActivity ctx) {
		activity = ctx;
	}

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		boolean result = false;
		// Go is consumed by returning true; other actions return false so the framework applies
		// its default handling.
		if (actionId == EditorInfo.IME_ACTION_GO) {
			InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			activity.submitDeviceName();
			result = true;
		}
		return result;
	}
}
