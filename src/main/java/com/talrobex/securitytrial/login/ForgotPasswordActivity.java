/*
 * The e-mail field may be pre-filled from the launching intent's usernameKey extra. Submitting
 * checks the network, then an empty name, then the address format, and only then runs
 * ForgotPasswordTask with the device language and the session's forgot-password URL. The static
 * handleResult turns each result into an alert. Only EMAIL_SENT also sets RESULT_OK and uses the
 * success alert's flags.
 */
package com.talrobex.securitytrial.login;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.bd.android.shared.DeviceUtils;
import com.talrobex.securitytrial.AppSession;
import com.talrobex.securitytrial.DialogUtils;
import com.talrobex.securitytrial.R;

import java.util.Locale;

/**
 * Asks the server to e-mail a new password; returns RESULT_OK once the e-mail is sent.
 */
public class ForgotPasswordActivity extends LoginHelperActivity {
    EditText usernameField = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.forgot_password);

        usernameField = (EditText) findViewById(R.id.forgot_password_email);
        usernameField.setOnEditorActionListener(new ForgotPasswordEditorActionListener(this));
        // Without the extra the field starts empty.
        if (getIntent().hasExtra(usernameKey)) {
            usernameField.setText(getIntent().getStringExtra(usernameKey));
        }

        Button button = (Button) findViewById(R.id.forgot_password_submit);
        button.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.forgot_password_submit) {
            submitRequest();
        } else {
            super.onClick(view);
        }
    }

    void submitRequest() {
        String username = usernameField.getText().toString();
        // The first failing check wins: with no network, an empty or malformed address is not
        // reported.
        if (!DeviceUtils.isNetworkAvailable(this)) {
            handleResult(this, ForgotPasswordResult.ERROR_BAD_CONNECTION);
        } else if (username.length() == 0) {
            handleResult(this, ForgotPasswordResult.USERNAME_EMPTY);
        } else if (!DialogUtils.isValidEmail(username)) {
            handleResult(this, ForgotPasswordResult.ERROR_INVALID_EMAIL);
        } else {
            // Unlike account creation, no progress dialog is shown before the task starts.
            new ForgotPasswordTask(this, Locale.getDefault().getLanguage(), username)
                    .execute(AppSession.getInstance().getForgotPasswordUrl());
        }
    }

    /**
     * Static, so the activity is passed in explicitly. result must not be null, since a switch on
     * a null enum throws NullPointerException.
     */
    static void handleResult(ForgotPasswordActivity activity, ForgotPasswordResult result) {
        int message;
        switch (result) {
            case EMAIL_SENT:
                // The result is set before the alert, so whenever the activity closes afterwards
                // the caller receives RESULT_OK.
                activity.setResult(Activity.RESULT_OK);
                DialogUtils.showAlert(activity, activity.getString(R.string.ForgotPassword_email_sent), false, true);
                return;
            case USERNAME_EMPTY:
                message = R.string.LoginActivity_empty_username;
                break;
            case ERROR_WRONG_LOGIN:
                message = R.string.ForgotPassword_wrong_login;
                break;
            case ERROR_INVALID_EMAIL:
                message = R.string.login_invalid_email_address;
                break;
            case ERROR_BAD_CONNECTION:
                message = R.string.LoginActivity_NoInternet;
                break;
            // Every result without its own case, including any server-side failure not listed,
            // gets the generic error message.
            default:
                message = R.string.LoginActivity_unknown_error;
        }
        DialogUtils.showAlert(activity, activity.getString(message), true, false);
    }
}
