/*
 * On cancel, dismisses the shared help dialog and clears the field so HelpDialog.show can create
 * another.
 */
package com.talrobex.securitytrial.ui;

import android.content.DialogInterface;

final class HelpDialogCancelListener implements DialogInterface.OnCancelListener
{
    @Override
    public final void onCancel(final DialogInterface dialogInterface) {
		if (HelpDialog.dialog != null) {
			HelpDialog.dialog.dismiss();
			HelpDialog.dialog = null;
		}
	}
}
