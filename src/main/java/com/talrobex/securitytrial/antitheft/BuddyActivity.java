/*
 * Edits the trusted number kept by the anti-theft SDK. The field starts with the stored value, and
 * Save writes the trimmed text and closes with RESULT_OK. Reset first asks in an alert whose
 * buttons are handled by ResetAndFinishListener and CancelDialogListener.
 */
package com.talrobex.securitytrial.antitheft;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.talrobex.securitytrial.R;

/**
 * Sets the trusted number that SMS commands may come from, or resets it after asking.
 */
public class BuddyActivity extends BaseAntitheftActivity {

    private EditText number = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buddy);
        setupTitleBar(false, 0, R.string.buddy_title);
        number = (EditText) findViewById(R.id.buddy_number);
        // Filled from the SDK, so reopening the screen shows the number currently stored.
        number.setText(antitheftSdk.getTrustedNumber());
        findViewById(R.id.buddy_save).setOnClickListener(this);
        findViewById(R.id.buddy_reset).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buddy_save: {
                String value = number.getText().toString().trim();
                // A blank or all-space entry, e.g. "  ", trims to empty and is ignored; nothing is
                // saved and the screen stays open.
                if (value.length() > 0) {
                    antitheftSdk.setTrustedNumber(value);
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            }
            case R.id.buddy_reset:
                new AlertDialog.Builder(this).setMessage(R.string.buddy_reset_confirm)
                        .setPositiveButton(R.string.buddy_reset, new ResetAndFinishListener(this))
                        .setNegativeButton(android.R.string.cancel, new CancelDialogListener(this)).show();
                break;
            // A click on any other view is left to BaseHelpActivity.
            default:
                super.onClick(v);
                break;
        }
    }
}
