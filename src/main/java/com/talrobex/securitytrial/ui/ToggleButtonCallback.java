/*
 * Confirmation callback that clicks its toggle button once the action completes, which flips the
 * button's checked state.
 */
package com.talrobex.securitytrial.ui;

import com.talrobex.securitytrial.antitheft.ActionCallback;

final class ToggleButtonCallback implements ActionCallback
{
    final BDToggleButton toggle;

    ToggleButtonCallback(final BDToggleButton toggle) {
        this.toggle = toggle;
    }

    @Override
	public final void onComplete() {
		this.toggle.performClick();
	}
}
