/*
 * Reads the SDK's current state once to set the toggle and the status text. After that, each
 * toggle change writes the new state to the manager and updates the text.
 */
package com.talrobex.securitytrial.websecurity;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bitdefender.websecurity.WebSecurityManager;
import com.talrobex.securitytrial.BaseHelpActivity;
import com.talrobex.securitytrial.R;

/**
 * The web security screen: one toggle that switches the SDK's web security on or off.
 */
public class WebSecurityActivity extends BaseHelpActivity {
    private TextView statusText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_security);
        setupTitleBar(false, R.drawable.icon, R.string.WebSecurityActivity_title);

        statusText = (TextView) findViewById(R.id.web_security_status);
        ToggleButton toggle = (ToggleButton) findViewById(R.id.web_security_toggle);
        // The state is read only here, so a change made elsewhere while this screen is open is not
        // reflected until the activity is created again.
        boolean enabled = WebSecurityManager.getInstance().isEnabled();
        toggle.setChecked(enabled);
        showStatus(enabled);
        // The listener is attached after setChecked, so setting the initial state does not write
        // back to the manager.
        toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                WebSecurityManager.getInstance().setEnabled(isChecked);
                showStatus(isChecked);
            }
        });
    }

    /**
     * Depends on statusText being assigned first; onCreate does that before the first call.
     */
    private void showStatus(boolean enabled) {
        statusText.setText(enabled ? R.string.WebSecurityActivity_status_on : R.string.WebSecurityActivity_status_off);
    }
}
