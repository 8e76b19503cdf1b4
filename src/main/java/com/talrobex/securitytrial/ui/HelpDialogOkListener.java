/*
 * The OK button closes the shared help dialog and clears it for the next show.
 */
package com.talrobex.securitytrial.ui;

import android.view.View;

final class HelpDialogOkListener implements View.OnClickListener
{
    @Override
    public final void onClick(final View view) {
		if (HelpDialog.dialog != null) {
			HelpDialog.dialog.dismiss();
			HelpDialog.dialog = null;
		}
	}
}
