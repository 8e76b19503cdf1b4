package com.talrobex.securitytrial.antitheft;

import android.view.View;
import android.widget.EditText;

import com.talrobex.securitytrial.BDApplication;

final class PinClickListener implements View.OnClickListener {

    final BaseAntitheftActivity activity;
    final EditText  input;
    final int requestCode;
    
    PinClickListener(BaseAntitheftActivity activity, EditText input, int requestCode) {
    	this.activity = activity;
    	this.input = input;
    	this.requestCode = requestCode;
    }
    
    /**
     * Same check as PinEditorActionListener, so keep the two in step. When antitheftSdk.isPasswordSet() is
     * false, any text is accepted, and the field is cleared in both outcomes.
     */
    public final void onClick(View view) {

        String pin = input.getText().toString();
        if (activity.antitheftSdk.isPasswordSet() && !activity.antitheftSdk.checkPassword(pin)) {
            input.setText("");
            return;
        }

        input.setText("");
        activity.onPinAccepted(requestCode);
        BDApplication.state.pinRequested = false;

        // The pending callback runs only after a PIN is accepted, and only if one was set.
        if (activity.pendingCallback != null) {
            activity.pendingCallback.onComplete();
            BaseAntitheftActivity.clearPendingCallback(activity);
        }
    }
}
