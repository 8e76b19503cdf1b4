package com.talrobex.securitytrial.antitheft;

import android.view.KeyEvent;
import android.widget.TextView;

import com.talrobex.securitytrial.BDApplication;

final class PinEditorActionListener implements TextView.OnEditorActionListener {

    final BaseAntitheftActivity activity;
    final int requestCode;
    
    PinEditorActionListener(BaseAntitheftActivity activity, int requestCode) {
    	this.activity = activity;
    	this.requestCode = requestCode;
    }
    
    /**
     * When antitheftSdk.isPasswordSet() is false, any text, even empty, is accepted. A rejected PIN clears the
     * field and returns false, so the action is not consumed.
     */
    public final boolean onEditorAction(TextView textview, int actionId, KeyEvent keyevent) {

        String pin = textview.getText().toString();
        if (activity.antitheftSdk.isPasswordSet() && !activity.antitheftSdk.checkPassword(pin)) {
            textview.setText("");
            return false;
        }

        textview.setText("");
        // The order is: accept the request code, clear pinRequested, then run the pending
        // callback. PinClickListener follows the same order.
        activity.onPinAccepted(requestCode);
        BDApplication.state.pinRequested = false;

        if (activity.pendingCallback != null) {
            activity.pendingCallback.onComplete();
            BaseAntitheftActivity.clearPendingCallback(activity);
        }
        return true;
    }
}
