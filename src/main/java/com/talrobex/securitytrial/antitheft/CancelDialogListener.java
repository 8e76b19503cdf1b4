/*
 * Dialog button listener whose click only cancels the dialog, which also runs any cancel listener
 * set on it.
 */
package com.talrobex.securitytrial.antitheft;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
    
	final BuddyActivity activity;
	
	CancelDialogListener(BuddyActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(DialogInterface dialoginterface, int which) {
        dialoginterface.cancel();
    }
}
