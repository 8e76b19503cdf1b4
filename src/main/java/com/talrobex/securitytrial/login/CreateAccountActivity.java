/*
 * Collects an e-mail, a password and a confirmation, and checks them locally in a fixed order.
 * Only when every check passes does it show a progress dialog and run CreateAccountTask against
 * the session's account server URL. Local failures and other results all go through handleResult.
 * On success that method logs in with the stored credentials; otherwise it dismisses the progress
 * dialog and shows a single alert.
 */
package com.talrobex.securitytrial.login;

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
 * Creates an account on the account server, then logs in with it.
 */
public class CreateAccountActivity extends LoginHelperActivity {
    /** Where the account server sends its answer; CreateAccountTask reads it from the Location header. */
    static String redirectUri = "http://bmsredirect/";

    /**
     * Passed to startLogin when the result is ACCOUNT_CREATED, so both must hold the new account's
     * credentials by then.
     */
    String accountUsername = null;
    String accountPasswordHash = null;
    EditText usernameField = null;
    EditText passwordField = null;
    EditText confirmField = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.create_account);

        usernameField = (EditText) findViewById(R.id.create_account_email);
        passwordField = (EditText) findViewById(R.id.create_account_password);
        confirmField = (EditText) findViewById(R.id.create_account_confirm);
        // Only the confirm field, the last input, gets the editor-action listener.
        confirmField.setOnEditorActionListener(new CreateAccountEditorListener(this));

        Button button = (Button) findViewById(R.id.create_account_submit);
        // The activity itself handles the click; onClick routes the submit id here and passes any
        // other view to the parent class.
        button.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Views other than submit fall through to the parent's onClick, so clicks this class does
        // not claim are still handled.
        if (view.getId() == R.id.create_account_submit) {
            createAccount();
        } else {
            super.onClick(view);
        }
    }

    void createAccount() {
        String username = usernameField.getText().toString();
        String password = passwordField.getText().toString();

        // The checks stop at the first failure. With no network and an empty username, for
        // example, the connection error is reported, not the empty name.
        if (!DeviceUtils.isNetworkAvailable(this)) {
            handleResult(CreateAccountResult.ERROR_BAD_CONNECTION);
        } else if (username.length() == 0) {
            handleResult(CreateAccountResult.ERROR_USERNAME_EMPTY);
        } else if (!DialogUtils.isValidEmail(username)) {
            handleResult(CreateAccountResult.ERROR_INVALID_EMAIL);
        } else if (password.length() < 6) {
            handleResult(CreateAccountResult.ERROR_PASSWORD_MIN_REQUIRED);
        } else if (!password.equals(confirmField.getText().toString())) {
            handleResult(CreateAccountResult.ERROR_PASSWORDS_DONT_MATCH);
        } else {
            // The progress dialog appears before the task starts; every branch of handleResult
            // except none leaves it dismissed.
            showProgressDialog();
            // The task gets the default locale's language code, the username and the typed
            // password; the server URL is passed as the execute argument.
            new CreateAccountTask(this, Locale.getDefault().getLanguage(), username, password)
                    .execute(AppSession.getInstance().getAccountServerUrl());
        }
    }

    void handleResult(CreateAccountResult result) {
        // A null result is treated as ERROR_UNKNOWN, because a switch on a null enum would throw a
        // NullPointerException.
        if (result == null) {
            result = CreateAccountResult.ERROR_UNKNOWN;
        }
        int message;
        switch (result) {
            // On success there is no alert: the dialog closes and login starts with the stored
            // username and hash.
            case ACCOUNT_CREATED:
                dismissProgressDialog();
                startLogin(accountUsername, accountPasswordHash);
                return;
            // A cancel closes the progress dialog quietly, without an alert.
            case ERROR_CANCELED:
                dismissProgressDialog();
                return;
            case ERROR_USERNAME_EMPTY:
                message = R.string.LoginActivity_empty_username;
                break;
            case ERROR_INVALID_EMAIL:
                message = R.string.login_invalid_email_address;
                break;
            case ERROR_PASSWORD_MIN_REQUIRED:
                message = R.string.LoginActivity_pwd_min_length;
                break;
            case ERROR_PASSWORDS_DONT_MATCH:
                message = R.string.CreateAccount_passwords_dont_match;
                break;
            case ERROR_ALREADY_EXISTS:
                message = R.string.CreateAccount_already_exists;
                break;
            case ERROR_ACCOUNT_PENDING:
                message = R.string.CreateAccount_account_pending;
                break;
            case ERROR_USER_REFUSED:
                message = R.string.CreateAccount_user_refused;
                break;
            case ERROR_LONG_NAME:
                message = R.string.CreateAccount_long_name;
                break;
            case ERROR_WRONG_LOGIN:
                message = R.string.LoginActivity_invalid_login;
                break;
            case ERROR_BAD_CONNECTION:
                message = R.string.LoginActivity_NoInternet;
                break;
            // Any result without its own case, ERROR_UNKNOWN included, gets the generic message.
            default:
                message = R.string.LoginActivity_unknown_error;
        }
        // Every message-bearing case ends here: the progress dialog is dismissed, then one alert
        // shows the chosen string.
        dismissProgressDialog();
        DialogUtils.showAlert(this, getString(message), true, false);
    }
}
