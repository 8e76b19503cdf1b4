/*
 * On cancel, empties the input field, then dismisses the dialog, so a cancelled entry leaves no
 * typed text behind.
 */
package com.talrobex.securitytrial.antitheft;

import android.content.DialogInterface;
import android.widget.EditText;

final class ClearOnCancelListener implements DialogInterface.OnCancelListener {

    final BaseAntitheftActivity activity;
    final EditText  input;
    
    ClearOnCancelListener(BaseAntitheftActivity activity, EditText input) {
    	this.activity = activity;
    	this.input = input;
    }
    
    public final void onCancel(DialogInterface dialoginterface) {
        input.setText("");
        dialoginterface.dismiss();
    }

}
