/*
 * Gives the anti-theft screens the SDK settings object and a PIN gate. runWithPassword either runs
 * an action at once or records it and shows the managed PIN dialog. onCreateDialog builds that
 * dialog with listener objects that call back into this activity. The cancel behaviour is chosen
 * when the dialog is built, so clearOnCancel must be set before showDialog.
 */
package com.talrobex.securitytrial.antitheft;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.bd.android.shared.SdkException;
import com.bitdefender.antitheft.sdk.AntiTheftSettings;
import com.talrobex.securitytrial.BDApplication;
import com.talrobex.securitytrial.BaseHelpActivity;
import com.talrobex.securitytrial.R;

/**
 * Base of the screens whose actions are guarded by the anti-theft PIN.
 */
public class BaseAntitheftActivity extends BaseHelpActivity {
    /** Dialog id, and request code, of the PIN dialog. */
    static final int PIN_DIALOG = 1001;

    /**
     * Stays null when AntiTheftSettings.getInstance throws SdkException.
     */
    public AntiTheftSettings antitheftSdk = null;
    /**
     * Holds the same reference as antitheftSdk, copied at the end of onCreate.
     */
    public AntiTheftSettings antiTheftSettings = null;
    /**
     * The action waiting for the PIN; it is stored before showDialog, and clearPendingCallback
     * sets it back to null.
     */
    ActionCallback pendingCallback = null;
    /**
     * Decides which cancel listener onCreateDialog attaches; it is only read when the dialog is
     * built.
     */
    private boolean clearOnCancel = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            antitheftSdk = AntiTheftSettings.getInstance();
        } catch (SdkException e) {
            antitheftSdk = null;
        }
        antiTheftSettings = antitheftSdk;
    }

    /**
     * Runs the callback at once when no PIN is set; otherwise asks for the PIN first. With
     * clearOnCancel, cancelling the PIN dialog clears what was typed.
     */
    public void runWithPassword(boolean clearOnCancel, ActionCallback callback) {
        if (!antitheftSdk.isPasswordSet()) {
            callback.onComplete();
            return;
        }
        // Kept on the activity so the dialog's listeners, which hold this activity, can reach the
        // action and the cancel choice.
        pendingCallback = callback;
        this.clearOnCancel = clearOnCancel;
        BDApplication.state.pinRequested = true;
        showDialog(PIN_DIALOG);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        if (id != PIN_DIALOG) {
            return super.onCreateDialog(id);
        }
        Dialog dialog = new Dialog(this);
        dialog.setTitle(R.string.pin_dialog_title);
        View view = getLayoutInflater().inflate(R.layout.pin_dialog, null);
        EditText input = (EditText) view.findViewById(R.id.pin_input);
        input.setOnEditorActionListener(new PinEditorActionListener(this, id));
        view.findViewById(R.id.pin_ok).setOnClickListener(new PinClickListener(this, input, id));
        dialog.setContentView(view);
        // With clearOnCancel the listener gets the input field so it can empty it; otherwise
        // cancelling does nothing to the typed text.
        dialog.setOnCancelListener(clearOnCancel ? new ClearOnCancelListener(this, input) : new NoOpCancelListener(this));
        return dialog;
    }

    void onPinAccepted(int requestCode) {
        // Removing rather than dismissing discards the managed dialog. The next showDialog then
        // builds it again, with an empty field and the clearOnCancel current at that time.
        removeDialog(requestCode);
    }

    static void clearPendingCallback(BaseAntitheftActivity activity) {
        activity.pendingCallback = null;
    }
}
