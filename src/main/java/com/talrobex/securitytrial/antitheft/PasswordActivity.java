/*
 * Checks the PIN typed in two fields and stores it through the anti-theft SDK. When either check
 * fails it shows a toast and stays open.
 */
package com.talrobex.securitytrial.antitheft;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.talrobex.securitytrial.R;

/**
 * Sets or changes the anti-theft PIN: at least 4 digits, typed twice. RESULT_OK once saved.
 */
public class PasswordActivity extends BaseAntitheftActivity {

    private EditText pin = null, confirm = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.password);
        setupTitleBar(false, 0, R.string.password_title);
        pin = (EditText) findViewById(R.id.password_pin);
        confirm = (EditText) findViewById(R.id.password_confirm);
        findViewById(R.id.password_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks on any other view are handled by BaseHelpActivity.
        if (v.getId() != R.id.password_save) {
            super.onClick(v);
            return;
        }
        String first = pin.getText().toString();
        // matches needs the whole text to fit the pattern: "1234" and "007391" pass, while "123"
        // and "12a4" fail.
        if (!first.matches("[0-9]{4,}")) {
            Toast.makeText(this, R.string.password_too_short, Toast.LENGTH_SHORT).show();
        } else if (!first.equals(confirm.getText().toString())) {
            Toast.makeText(this, R.string.password_mismatch, Toast.LENGTH_SHORT).show();
        } else {
            antitheftSdk.setPassword(first);
            setResult(RESULT_OK);
            finish();
        }
    }
}
