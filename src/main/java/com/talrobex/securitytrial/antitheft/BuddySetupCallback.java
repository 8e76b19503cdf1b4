/*
 * Opens BuddyActivity for result, with request code 5, once a password-guarded action completes,
 * then refreshes the SMS controls.
 */
package com.talrobex.securitytrial.antitheft;

import android.content.Intent;

final class BuddySetupCallback implements ActionCallback
{
	final SmsControlsFragment fragment;

	BuddySetupCallback(final SmsControlsFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final void onComplete() 
	{
		final Intent intent = new Intent(fragment.getActivity(), BuddyActivity.class);
		fragment.startActivityForResult(intent, 5);
		fragment.updateControls();
	}
}
