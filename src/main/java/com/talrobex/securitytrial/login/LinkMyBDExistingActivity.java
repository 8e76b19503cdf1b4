/*
 * Login screen for an existing account. It reads an email and a password and logs in through
 * validateAndLogin, disabling the submit and forgot-password buttons while a request is running.
 * When opened with the from-create-account action and a username extra, it prefills the fields and
 * shows a warning. The forgot-password button opens ForgotPasswordActivity for a result, and a
 * successful result hides the warning and clears the password.
 */
package com.talrobex.securitytrial.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bd.android.shared.DebugLog;
import com.bd.android.shared.RegistrationListener;
import com.bitdefender.antitheft.sdk.LoginListener;
import com.talrobex.securitytrial.R;
import com.talrobex.securitytrial.ui.HelpDialog;

public class LinkMyBDExistingActivity extends LoginHelperActivity implements RegistrationListener, LoginListener {
	private Button submitButton = null;
	private Button forgotPasswordButton = null;
	EditText usernameField = null;
	EditText passwordField = null;
	TextView warningText = null;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.link_my_bd_existing);
        
        try {
            submitButton = (Button) findViewById(R.id.login_submit);
            submitButton.setOnClickListener(this);
            
            usernameField = (EditText) findViewById(R.id.login_edit_user_name);
            passwordField = (EditText) findViewById(R.id.login_edit_password);
            
            forgotPasswordButton = (Button) findViewById(R.id.login_forgot_password);
            forgotPasswordButton.setOnClickListener(this);
            
            warningText = (TextView) findViewById(R.id.login_warning);
            
            Intent intent = getIntent();
            String action = getIntent().getAction();
            // This intent is sent by LoginHelperActivity.onLoginResult when a 401 arrives on the
            // create-account screen; it carries the last username.
            if(action != null && action.equals(fromCreateAccountAction) && intent.hasExtra(usernameKey))
            {
            	usernameField.setText(intent.getStringExtra(usernameKey));
            	passwordField.setText("password");
            	
            	warningText.setVisibility(View.VISIBLE);
            }
            
            // The listener is attached only after every view was found; if any lookup above
            // throws, it is never attached and the activity finishes.
            passwordField.setOnEditorActionListener(new LinkMyBDExistingEditorActionListener(this));
        } catch (Exception e) {
            DebugLog.log("can not create LinkMyBDActivity: " + e.toString());
            finish();
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_submit:
                // The warning is hidden on every submit attempt.
                warningText.setVisibility(View.INVISIBLE);
            	setFormEnabled(false);
                // validateAndLogin returns -1 on any validation failure, so the buttons are
                // re-enabled here; on 0 they stay disabled while the login runs.
                if (validateAndLogin(usernameField, passwordField) < 0) {
                    setFormEnabled(true);
                }
                break;
                
            case R.id.login_forgot_password:
            {
                Intent intent = new Intent(this, ForgotPasswordActivity.class);
                String username = usernameField.getText().toString();
                // Only a non-empty username is passed on as an extra.
                if(null != username && username.length() > 0) { 
                    intent.putExtra(usernameKey, username);
                }
                // requestCode is the shared constant from LoginHelperActivity, matched again in
                // onActivityResult.
                startActivityForResult(intent, requestCode);
                break;
            }
            default:
        }
    }
    
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            case HELP_DIALOG:
                HelpDialog.show(this, getString(R.string.app_name),
                        getString(R.string.help_login_activity));
                dialog = super.onCreateDialog(id);
                break;
    
            default:
                dialog = super.onCreateDialog(id);
        }
        return dialog;
    }

	@Override
	protected final void setFormEnabled(boolean enabled) {
		submitButton.setEnabled(enabled);
		forgotPasswordButton.setEnabled(enabled);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only RESULT_OK for this requestCode changes the form; any other result leaves the
		// warning and password as they are.
		if(requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
			warningText.setVisibility(View.INVISIBLE);
			passwordField.setText("");
		}
	}
}
