package com.talrobex.securitytrial.antitheft;

import android.content.DialogInterface;

final class ResetAndFinishListener implements DialogInterface.OnClickListener {
    
	final BuddyActivity activity;
	
	ResetAndFinishListener(BuddyActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * antitheftSdk.setTrustedNumber(null) is called before finish(), while the activity is still alive.
	 */
	public final void onClick(DialogInterface dialoginterface, int which) {
        activity.antitheftSdk.setTrustedNumber(null);
        activity.finish();
    }
}
