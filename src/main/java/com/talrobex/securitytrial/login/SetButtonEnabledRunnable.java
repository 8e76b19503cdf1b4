/*
 * When run, enables or disables the device-name activity's link button, and skips it if the button
 * is not yet set.
 */
package com.talrobex.securitytrial.login;

final class SetButtonEnabledRunnable implements Runnable {
	final DeviceNameActivity activity;
	final boolean enabled;

	SetButtonEnabledRunnable(DeviceNameActivity ctx, boolean enable) {
		activity = ctx;
		enabled = enable;
	}

    @Override
    public final void run() {
		if (activity.linkButton != null) {
			activity.linkButton.setEnabled(enabled);
		}
	}
}
