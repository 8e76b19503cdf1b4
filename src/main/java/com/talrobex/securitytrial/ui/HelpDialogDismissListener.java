/*
 * On dismiss, clears the shared help dialog field, calling dismiss first, so the next show builds
 * a fresh dialog.
 */
package com.talrobex.securitytrial.ui;

import android.content.DialogInterface;

final class HelpDialogDismissListener implements DialogInterface.OnDismissListener
{
    @Override
    public final void onDismiss(final DialogInterface dialogInterface) {
		if (HelpDialog.dialog != null) {
			HelpDialog.dialog.dismiss();
			HelpDialog.dialog = null;
		}
	}
}
