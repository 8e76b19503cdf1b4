/*
 * Shows the anti-theft introduction. Its Activate button enables anti-theft through the SDK and
 * finishes with RESULT_OK for the calling screen.
 */
package com.talrobex.securitytrial.antitheft;

import android.os.Bundle;
import android.view.View;

import com.talrobex.securitytrial.R;

/**
 * Explains anti-theft; Activate turns it on and returns to the screen that opened this one.
 */
public class WizzardActivity extends BaseAntitheftActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wizzard);
        setupTitleBar(false, 0, R.string.antitheft_title);
        findViewById(R.id.wizzard_activate).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.wizzard_activate) {
            antitheftSdk.setEnabled(true);
            setResult(RESULT_OK);
            finish();
        } else {
            super.onClick(v);
        }
    }
}
