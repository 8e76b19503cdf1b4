/*
 * Base activity for the login screens. It validates credentials, starts an asynchronous login
 * through AntiTheftManager and reacts to the login and registration callbacks. On a 200 login
 * status it registers the session's account and keeps the progress dialog up. On a 200
 * registration status it opens WelcomeActivity, reschedules alarms, enables the protection
 * features and marks the session logged in. Dialog show and dismiss run on the UI thread via
 * runnables, so any thread may call them.
 */
package com.talrobex.securitytrial.login;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.EditText;
import android.widget.Toast;

import com.bd.android.shared.DeviceUtils;
import com.bd.android.shared.HashAlgorithm;
import com.bd.android.shared.HashUtils;
import com.bd.android.shared.RegistrationListener;
import com.bd.android.shared.SdkException;
import com.bitdefender.antitheft.sdk.AntiTheftManager;
import com.bitdefender.antitheft.sdk.AntiTheftSession;
import com.bitdefender.antitheft.sdk.LoginListener;
import com.bitdefender.scanner.ScannerManager;
import com.bitdefender.websecurity.WebSecurityManager;
import com.talrobex.securitytrial.AlarmReceiver;
import com.talrobex.securitytrial.AppSession;
import com.talrobex.securitytrial.BDApplication;
import com.talrobex.securitytrial.BaseHelpActivity;
import com.talrobex.securitytrial.DialogUtils;
import com.talrobex.securitytrial.R;
import com.talrobex.securitytrial.ui.SimplestProgressDialog;

import setup.DefaultSettings;

public class LoginHelperActivity extends BaseHelpActivity implements RegistrationListener, LoginListener {
    
	/**
	 * Intent extra and action names shared with subclasses; usernameKey and
	 * fromCreateAccountAction carry the create-account 401 case over to LinkMyBDExistingActivity.
	 */
	protected final String usernameKey = "username";
	protected final String credentialKey = "credential";
	protected final String fromCreateAccountAction = "com.talrobex.securitytrial.login.FROM_CREATE_ACCOUNT";
	protected final String deviceNameKey = "mDeviceName";
	/**
	 * Monitor for progressDialog; onStop dismisses and clears it while holding this lock.
	 */
	Object lock = new Object();
	/**
	 * Request code used by startForResult and by LinkMyBDExistingActivity's forgot-password
	 * request.
	 */
	protected final int requestCode = 1;
	
	/**
	 * Set only by startLogin; the 401 handler passes it to the existing-account screen.
	 */
	private String lastUsername;
	

    /**
     * Set when a login request starts; onRegistrationResult uses it to compute loginDuration.
     */
    protected long loginStartTime = 0;

    /**
     * Reset to 0 when a login starts; set to the elapsed milliseconds on registration success.
     */
    protected long loginDuration = 0;

    /**
     * Handle returned by AntiTheftManager.login; onLoginResult drops it when the login result
     * arrives.
     */
    protected AsyncTask loginTask = null;

    protected AntiTheftSession antiTheftSession = null;
    
    protected boolean loginInProgress = false;
    
    ProgressDialog progressDialog = null;

    
    @Override
    protected void onResume() {
        super.onResume();
        
        setupTitleBar(false, 0, 0);
    }

    /**
     * Call this method from whithin the login screen.
     * This method does all the validation required
     * and starts the asynchronous login process
     * 
     * @param username
     * @param password
     */
	protected final void startLogin(String username, String password)
	{
		loginInProgress = false;
		
		lastUsername = username;
		
        // Checks run in this order: network, empty username, email format. The first failure shows
        // an alert and returns before any progress dialog is shown. Unlike validateAndLogin, the
        // password is neither checked nor hashed here; it goes to login unchanged.
        if (!DeviceUtils.isNetworkAvailable(this)) {
            DialogUtils.showAlert(this, getString(R.string.LoginActivity_NoInternet), true, false);
            return;
        }

        if (username.length() == 0) {
            DialogUtils.showAlert(this, getString(R.string.LoginActivity_empty_username), false, false);
            return;
        }
        
        if(!DialogUtils.isValidEmail(username)) {
        	DialogUtils.showAlert(this, getString(R.string.login_invalid_email_address), false, false);
            return;
        }


        // Shown before the login starts, so it is already up when the callback that dismisses it
        // runs.
        showProgressDialog();

        if (!loginInProgress) {
            loginStartTime = System.currentTimeMillis();
            loginDuration = 0;
            loginTask = AntiTheftManager.getInstance(this).login(username, password,
                    DeviceUtils.getDeviceName(), null, "YOUR_PARTNER_ID", this);
        }
	}

    /**
     * Call this method from whithin the login screen.
     * This method does all the validation required
     * and starts the asynchronous login process
     * 
     * @param usernameField
     * @param passwordField
     * @return - 0 on success, -1 on failure
     */
    protected final int validateAndLogin(EditText usernameField, EditText passwordField) {
        int returnVal = -1;
        loginInProgress = false;
        
        if (!DeviceUtils.isNetworkAvailable(this)) {
            DialogUtils.showAlert(this, getString(R.string.LoginActivity_NoInternet), true, false);
            return returnVal;
        }

        if ((null == usernameField) || (null == passwordField)) {
            DialogUtils.showAlert(this,
                    getString(R.string.LoginActivity_FieldsInaccessible),
                    false, false);
            return returnVal;
        }

        final String username = usernameField.getText().toString();
        if (username.length() == 0) {
            DialogUtils.showAlert(this, getString(R.string.LoginActivity_empty_username), false, false);
            return returnVal;
        }
        
        if(!DialogUtils.isValidEmail(username)) {
        	DialogUtils.showAlert(this, getString(R.string.login_invalid_email_address), false, false);
            return returnVal;
        }

        final String password = passwordField.getText().toString();
        if (password.length() == 0) {
            DialogUtils.showAlert(this, getString(R.string.LoginActivity_empty_password), false, false);
            return returnVal;
        }

        // Checked after the empty case so each gets its own message; for example, 'abc12' (5
        // chars) fails here and 'abc123' passes.
        if (password.length() < 6) {
            DialogUtils.showAlert(this, getString(R.string.LoginActivity_pwd_min_length), true, false);
            return returnVal;
        }

        // The SDK login receives this MD5 hash in place of the typed password.
        final String passwordMD5 = HashUtils.hash(HashAlgorithm.MD5, password, false);

        showProgressDialog();

        if (!loginInProgress) {
            loginStartTime = System.currentTimeMillis();
            loginDuration = 0;
            loginTask = AntiTheftManager.getInstance(this).login(username, passwordMD5,
                    DeviceUtils.getDeviceName(), null, "YOUR_PARTNER_ID", this);
        }

        // 0 only means the request was started; the outcome arrives later through onLoginResult.
        return 0;
    }
    
    @Override
    public void onLoginResult(int result){
    	// the progress dialog stays up only while registration continues
    	boolean keepProgressDialog = false;
    	// The login has finished, so its handle is dropped before the status is handled.
    	loginTask = null;
        
        switch (result) {
    	// -112 shows no message, but the progress dialog is still dismissed below.
    	case -112:
            break;
        case -107:
            DialogUtils.showError(this, getString(R.string.LoginActivity_malformed_response));
            break;

        case -109:
            DialogUtils.showError(this, getString(R.string.LoginActivity_unknown_host_error));
            break;

        case 200:
        	// Login success is followed by registering the session's account with this activity as
        	// listener; onRegistrationResult dismisses the dialog.
        	BDApplication.registrationClient.register(AppSession.getInstance().getAccountId(), this, true);
        	keepProgressDialog = true;
            break;

        //wrong login
        case 401:
        	{
	        	// On the create-account screen a 401 shows no error. The user is sent to the
	        	// existing-account screen with the last username and the action that triggers its
	        	// warning, and this screen finishes.
	        	if(this instanceof CreateAccountActivity)
	        	{
	        		startActivity(new Intent(this, 
	        				LinkMyBDExistingActivity.class).putExtra(usernameKey, lastUsername).setAction(fromCreateAccountAction));
	        		finish();
	        		break;
	        	}
	            DialogUtils.showError(this, getString(R.string.LoginActivity_invalid_login));
	        	
        	}
            break;

        case 400:
            DialogUtils.showError(this, getString(R.string.LoginActivity_bad_request));
            break;

        case 501:
            DialogUtils.showError(this, getString(R.string.LoginActivity_internal_server_error));
            break;

        case 503:
            DialogUtils.showError(this, getString(R.string.LoginActivity_service_unavailable));
            break;

        default:
            DialogUtils.showError(this, getString(R.string.LoginActivity_unknown_error));
            break;
	    }
        
        if (!keepProgressDialog)
        {
            dismissProgressDialog();
        }
    }
    
    /*
     * Shows the progress dialog on the UI thread; may be called from any thread.
     */
    protected final void showProgressDialog()
    {
        // Each call builds its own runnable carrying the action, so a show request and a dismiss
        // request never share state.
        LoginHelperActionRunnable loginHelperActionRunnable = new LoginHelperActionRunnable(this);
        loginHelperActionRunnable.action = LoginAction.ACTION_SHOW_DIALOG;

        runOnUiThread(loginHelperActionRunnable);
    }

    /*
     * Dismisses the progress dialog on the UI thread; may be called from any thread.
     */
    protected final void dismissProgressDialog()
    {
        LoginHelperActionRunnable loginHelperActionRunnable = new LoginHelperActionRunnable(this);
        loginHelperActionRunnable.action = LoginAction.ACTION_DISMISS_DIALOG;

        runOnUiThread(loginHelperActionRunnable);
    }

    @Override
    public void onRegistrationResult(int result) {
        // Display a toast with the error message
        dismissProgressDialog();
    	// Every registration outcome dismisses the progress dialog left up by the 200 login case;
    	// errors appear as long toasts rather than dialogs.
    	switch (result) {
            case -107:
                Toast.makeText(this, R.string.LoginActivity_malformed_response, Toast.LENGTH_LONG)
                        .show();
                break;

            case -109:
                Toast.makeText(this, R.string.LoginActivity_unknown_host_error, Toast.LENGTH_LONG)
                        .show();
                break;

            case 200:
                // Covers both steps, login and registration, measured from when the login request
                // was started.
                loginDuration = System.currentTimeMillis() - loginStartTime;
                
                if (true == AppSession.getInstance().isFirstLogin()) {
                    AppSession.getInstance().clearFirstLogin();
                }

                // go to the next activity
            	startActivity(new Intent(this, WelcomeActivity.class));
            	// Cancelling first means the new schedule replaces any earlier one.
            	AlarmReceiver.cancelAlarms();
            	AlarmReceiver.scheduleAlarms(this);
            	// Failures while enabling features are caught here, so the session is still marked
            	// logged in below.
            	try {
                    WebSecurityManager.getInstance().setEnabled(true);
                    ScannerManager.getInstance().setAutoScanEnabled(true);
                    ScannerManager.getInstance().setStorageScanEnabled(true);
                    ScannerManager.getInstance().setCloudScanEnabled(true);
                    DefaultSettings.apply(this);
                } catch (SdkException e) {
                } catch (Exception e) {
                }
                AppSession.getInstance().setLoggedIn(true);
                
                break;

            case 400:
                Toast.makeText(this, R.string.LoginActivity_bad_request, Toast.LENGTH_LONG).show();
                break;

            case 501:
                Toast.makeText(this, R.string.LoginActivity_internal_server_error,
                        Toast.LENGTH_LONG).show();
                break;

            case 503:
                Toast.makeText(this, R.string.LoginActivity_service_unavailable, Toast.LENGTH_LONG)
                        .show();
                break;

            default:
                Toast.makeText(this, R.string.LoginActivity_unknown_error, Toast.LENGTH_LONG)
                        .show();
                break;

        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            // Login progress dialog id, which dismissLoginDialog also uses; the cancel listener
            // gets a reference to this activity.
            case 746753:
                dialog = SimplestProgressDialog.show(this, new LoginHelperCancelListener(this));
                break;

            default:
                dialog = super.onCreateDialog(id);
        }
        return dialog;
    }

    /*
     * Dismisses the login progress dialog ignoring whether it was created or not
     */
    protected final void dismissLoginDialog()
    {
        try {
            dismissDialog(746753);
        } catch(IllegalArgumentException e) {
            // Ignore error if the dialog is not created
        }
    }

    /**
     * Hook for subclasses to enable or disable their form while a login runs; it does nothing
     * here.
     */
    protected void setFormEnabled(boolean enabled) {
    	
    }

    // Dismisses the progress dialog when the activity stops
    @Override
    protected void onStop() {
    	super.onStop();
    	
    	// Dismissed and nulled under the lock, so a stopped activity holds no progress dialog.
    	synchronized(lock)
    	{
	        if(progressDialog != null) {
	            progressDialog.dismiss();
	            progressDialog = null;
	        }
    	}
    }

    @Override
    public final void onShowDialog(int id) {
        // The id is handed to a runnable run on the UI thread, so this callback can come from any
        // thread.
        runOnUiThread(new LoginHelperDialogRunnable(this, id));
    }

    @Override
    public final void startForResult (Intent intent) {
    	// Starts the intent with the shared requestCode, so its result comes back to
    	// onActivityResult under that code.
    	startActivityForResult(intent, requestCode);
    }

}
