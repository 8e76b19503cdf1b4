/*
 * Shows a single shared help dialog whose header and content are rendered from HTML. The static
 * dialog field marks whether a dialog is open: show builds and displays one only while the field
 * is null. The OK, cancel and dismiss listeners each dismiss the dialog and reset the field to
 * null, so later calls can open a new one.
 */
package com.talrobex.securitytrial.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.talrobex.securitytrial.R;

public final class HelpDialog {
	static Dialog dialog;

    public static void show(Context context, String header, String content) {
		// Calls made while a dialog is open are ignored, along with their new header and content.
		if (dialog == null) {
			// Create custom dialog object
			dialog = new Dialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawableResource(
					R.color.transparent);

			// Use the help dialog layout
			dialog.setContentView(R.layout.help_dialog);

			// Set dialog title
			TextView textView = dialog
					.findViewById(R.id.popup_header_text);
			textView.setText(Html.fromHtml(header));

			// Set dialog message
			textView = dialog.findViewById(R.id.help_content);
			textView.setText(Html.fromHtml(content));

			Button buttonOK = dialog
					.findViewById(R.id.help_btn_ok);
			buttonOK.setOnClickListener(new HelpDialogOkListener());

			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setOnCancelListener(new HelpDialogCancelListener());
			dialog.setOnDismissListener(new HelpDialogDismissListener());

			dialog.show();
		}
	}
}
