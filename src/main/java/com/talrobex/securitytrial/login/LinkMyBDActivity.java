/*
 * Entry screen for linking an account. One button leads to the existing-account login screen and
 * the other to account creation, while the help dialog shows the login help text. If the buttons
 * cannot be found or wired, the error is logged and the activity closes.
 */
package com.talrobex.securitytrial.login;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.bd.android.shared.DebugLog;
import com.talrobex.securitytrial.R;
import com.talrobex.securitytrial.ui.HelpDialog;

public class LinkMyBDActivity extends LoginHelperActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.link_my_bd);

        try {
            Button existingAccountButton = (Button) findViewById(R.id.link_existing_account);
            existingAccountButton.setOnClickListener(this);

            Button createAccountButton = (Button) findViewById(R.id.link_create_account);
            createAccountButton.setOnClickListener(this);
        } catch (Exception e) {
            DebugLog.log("can not create LinkMyBDActivity: " + e.toString());
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks from any other view are ignored.
        switch (view.getId()) {
            case R.id.link_existing_account:
                startActivity(new Intent(LinkMyBDActivity.this, LinkMyBDExistingActivity.class));
                break;

            case R.id.link_create_account:
                startActivity(new Intent(LinkMyBDActivity.this, CreateAccountActivity.class));
                break;
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            case HELP_DIALOG:
                HelpDialog.show(this, getString(R.string.app_name),
                        getString(R.string.help_login_activity));
                // HelpDialog.show displays its own dialog; the superclass still supplies the
                // Dialog returned for this id.
                dialog = super.onCreateDialog(id);
                break;

            default:
                dialog = super.onCreateDialog(id);
        }
        return dialog;
    }
}
