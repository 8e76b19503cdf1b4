/*
 * Cancel listener that does nothing, so cancelling adds no effect beyond the dialog's own
 * dismissal.
 */
package com.talrobex.securitytrial.antitheft;

import android.content.DialogInterface;

final class NoOpCancelListener implements DialogInterface.OnCancelListener {
    
	final BaseAntitheftActivity activity;
	
	NoOpCancelListener(BaseAntitheftActivity activity) {
		this.activity = activity;
	}
    
	public final void onCancel(DialogInterface dialoginterface) {
        // EMPTY
    }
}
