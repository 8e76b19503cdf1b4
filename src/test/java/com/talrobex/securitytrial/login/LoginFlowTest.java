/*
 * Walks through the account linking screens under Robolectric against a local HTTP server that the
 * shared SDK starts for each test. Before each test, AsyncTask work is set to run inline and the
 * server starts; afterwards the server stops. Helpers start activities, run main-looper tasks,
 * read the latest alert's message, check which class the next started activity targets and fill in
 * the login or create-account forms. Tests cover device naming, the link screen's choices and
 * help, login success and each validation alert, the welcome screen's two exits, account creation
 * and its checks, the move to login for an existing account with another password, and
 * forgot-password.
 */
package com.talrobex.securitytrial.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.bd.android.shared.DeviceUtils;
import com.bd.android.shared.HashAlgorithm;
import com.bd.android.shared.HashUtils;
import com.bd.android.shared.LocalServer;
import com.bitdefender.antitheft.sdk.AntiTheftManager;
import com.sun.net.httpserver.HttpServer;
import com.talrobex.securitytrial.AppSession;
import com.talrobex.securitytrial.BDMain;
import com.talrobex.securitytrial.R;
import com.talrobex.securitytrial.RegistrationActivity3;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {
    private static final String ANN = "ann@example.com";
    private HttpServer server;

    @Before
    public void startServer() throws IOException {
        // With Runnable::run as the executor, AsyncTask background work runs on the calling
        // thread, so after a click and idle() its result is already in place.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The returned server is kept so stopServer can shut it down; stop(0) does not wait for
        // exchanges in progress.
        server = LocalServer.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles first so that a dialog posted by finished work is shown, then reads the message of the
     * most recently created alert.
     */
    private static String alert() {
        idle();
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /**
     * Takes the next started intent off the queue, so repeated calls check successive launches in
     * order.
     */
    private static Intent started(Activity activity, Class<?> type) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void login(LinkMyBDExistingActivity activity, String user, String password) {
        activity.usernameField.setText(user);
        activity.passwordField.setText(password);
        // Submits through the keyboard GO action instead of the submit button.
        activity.passwordField.onEditorAction(EditorInfo.IME_ACTION_GO);
        idle();
    }

    @Test
    public void deviceNameIsStoredAndTheLinkScreenOpens() {
        DeviceNameActivity activity = start(DeviceNameActivity.class, null);
        // The button starts enabled and is disabled once the field is emptied.
        assertTrue(activity.linkButton.isEnabled());
        activity.nameField.setText("");
        assertFalse(activity.linkButton.isEnabled());
        // GO still runs the check on an empty name: an alert shows and nothing starts.
        activity.nameField.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals(activity.getString(R.string.DeviceNameActivity_empty_name), alert());
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.nameField.setText("Ann's phone");
        activity.linkButton.performClick();
        assertEquals("Ann's phone", DeviceUtils.getDeviceName());
        started(activity, LinkMyBDActivity.class);
    }

    @Test
    public void linkScreenOpensLoginOrCreateAccountAndShowsHelp() {
        LinkMyBDActivity activity = start(LinkMyBDActivity.class, null);
        activity.findViewById(R.id.link_existing_account).performClick();
        started(activity, LinkMyBDExistingActivity.class);
        activity.findViewById(R.id.link_create_account).performClick();
        started(activity, CreateAccountActivity.class);

        // Opens the help dialog directly by its dialog id.
        activity.showDialog(4357);
        Dialog help = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.help_login_activity),
                ((TextView) help.findViewById(R.id.help_content)).getText().toString());
        help.findViewById(R.id.help_btn_ok).performClick();
    }

    @Test
    public void loginRegistersTheDeviceAppliesDefaultsAndWelcomes() {
        AppSession session = AppSession.getInstance();
        // Starts logged out and unregistered, so the checks below show that login set both.
        session.setLoggedIn(false);
        session.setRegistered(false);
        LinkMyBDExistingActivity activity = start(LinkMyBDExistingActivity.class, null);
        activity.usernameField.setText(ANN);
        activity.passwordField.setText("secret1");
        activity.findViewById(R.id.login_submit).performClick();
        idle();

        started(activity, WelcomeActivity.class);
        assertTrue(session.isLoggedIn());
        assertTrue(session.isRegistered());
        // A scheduled alarm is one of the defaults applied on login.
        assertNotNull(shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm());
    }

    @Test
    public void eachLoginCheckHasItsOwnAlertAndAWrongPasswordIsRefused() {
        LinkMyBDExistingActivity activity = start(LinkMyBDExistingActivity.class, null);
        // Each row holds the username, password and expected message: empty username, not an
        // email, empty password, then a five-character password.
        Object[][] cases = {
                {"", "secret1", R.string.LoginActivity_empty_username},
                {"ann", "secret1", R.string.login_invalid_email_address},
                {ANN, "", R.string.LoginActivity_empty_password},
                {ANN, "12345", R.string.LoginActivity_pwd_min_length},
        };
        for (Object[] c : cases) {
            login(activity, (String) c[0], (String) c[1]);
            assertEquals(activity.getString((Integer) c[2]), alert());
            // The submit button is enabled again after each refused attempt.
            assertTrue(activity.findViewById(R.id.login_submit).isEnabled());
        }

        // Creates the account on the server with the MD5 of secret1, so secret2 below is refused
        // by the server instead of by a local check.
        AntiTheftManager.getInstance(activity).login(ANN,
                HashUtils.hash(HashAlgorithm.MD5, "secret1", false), "phone", null, "", null);
        login(activity, ANN, "secret2");
        assertEquals(activity.getString(R.string.LoginActivity_invalid_login), alert());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Offline, the same valid credentials give the no-internet alert instead.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        login(activity, ANN, "secret1");
        assertEquals(activity.getString(R.string.LoginActivity_NoInternet), alert());
    }

    @Test
    public void welcomeLeadsToTheDashboardOrTheKeyScreen() {
        WelcomeActivity activity = start(WelcomeActivity.class, null);
        // This welcome layout has no get_full_version view.
        assertNull(activity.findViewById(R.id.get_full_version));
        activity.findViewById(R.id.welcome_btn).performClick();
        Intent dashboard = started(activity, BDMain.class);
        assertTrue((dashboard.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(activity.isFinishing());

        activity = start(WelcomeActivity.class, null);
        activity.findViewById(R.id.have_key_btn).performClick();
        Intent key = started(activity, RegistrationActivity3.class);
        assertTrue(key.getBooleanExtra("START_FOR_HAVE_KEY", false));
        // Cancelling the key screen still leads on to the dashboard.
        shadowOf(activity).receiveResult(key, Activity.RESULT_CANCELED, null);
        started(activity, BDMain.class);
    }

    /**
     * Hashes the same way as the direct login call in the previous test.
     */
    private static String md5(String password) {
        return HashUtils.hash(HashAlgorithm.MD5, password, false);
    }

    private static void create(CreateAccountActivity activity, String user, String password, String confirm) {
        activity.usernameField.setText(user);
        activity.passwordField.setText(password);
        activity.confirmField.setText(confirm);
        activity.findViewById(R.id.create_account_submit).performClick();
        idle();
    }

    @Test
    public void createdAccountLogsInAndWelcomesAndCannotBeCreatedAgain() {
        CreateAccountActivity activity = start(CreateAccountActivity.class, null);
        create(activity, "bob@example.com", "secret1", "secret1");

        started(activity, WelcomeActivity.class);
        assertTrue(AppSession.getInstance().isLoggedIn());
        // The first dialog shown during creation is no longer showing once the welcome screen
        // starts.
        assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing());
        // A second creation with the same email is refused with its own alert.
        create(activity, "bob@example.com", "secret1", "secret1");
        assertEquals(activity.getString(R.string.CreateAccount_already_exists), alert());
    }

    @Test
    public void createAccountChecksShowTheirMessages() {
        CreateAccountActivity activity = start(CreateAccountActivity.class, null);
        Object[][] local = {
                {"", "secret1", "secret1", R.string.LoginActivity_empty_username},
                {"bob", "secret1", "secret1", R.string.login_invalid_email_address},
                {"bob@example.com", "12345", "12345", R.string.LoginActivity_pwd_min_length},
                {"bob@example.com", "secret1", "secret2", R.string.CreateAccount_passwords_dont_match},
        };
        for (Object[] c : local) {
            create(activity, (String) c[0], (String) c[1], (String) c[2]);
            assertEquals(activity.getString((Integer) c[3]), alert());
        }
    }

    @Test
    public void anExistingAccountWithOtherPasswordGoesToTheLoginScreen() {
        // The account exists on the server with secret1 before the form is filled with secret2.
        AntiTheftManager.getInstance(null).login(ANN, md5("secret1"), "phone", null, "", null);
        idle();
        CreateAccountActivity activity = start(CreateAccountActivity.class, null);
        create(activity, ANN, "secret2", "secret2");

        Intent intent = started(activity, LinkMyBDExistingActivity.class);
        assertTrue(activity.isFinishing());
        LinkMyBDExistingActivity login = start(LinkMyBDExistingActivity.class, intent);
        assertEquals(ANN, login.usernameField.getText().toString());
        // The login screen opened from the redirect has the email filled in and shows its warning.
        assertEquals(View.VISIBLE, login.warningText.getVisibility());
    }

    @Test
    public void forgotPasswordSendsTheEmailAndClearsThePassword() {
        // Creates the account through the form so the server knows ANN before the reset request.
        create(start(CreateAccountActivity.class, null), ANN, "secret1", "secret1");
        LinkMyBDExistingActivity login = start(LinkMyBDExistingActivity.class, null);
        login.usernameField.setText(ANN);
        login.passwordField.setText("secret1");
        login.findViewById(R.id.login_forgot_password).performClick();
        Intent intent = started(login, ForgotPasswordActivity.class);

        ForgotPasswordActivity activity = start(ForgotPasswordActivity.class, intent);
        activity.findViewById(R.id.forgot_password_submit).performClick();
        assertEquals(activity.getString(R.string.ForgotPassword_email_sent), alert());
        // RESULT_OK is already set while the alert is still showing, before it is dismissed.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());

        // The login screen clears its password field when forgot-password returns OK.
        shadowOf(login).receiveResult(intent, Activity.RESULT_OK, null);
        assertEquals("", login.passwordField.getText().toString());
    }

    @Test
    public void forgotPasswordChecksAndAnUnknownEmailShowTheirMessages() {
        ForgotPasswordActivity activity = start(ForgotPasswordActivity.class, null);
        Object[][] cases = {
                {"", R.string.LoginActivity_empty_username},
                {"ann", R.string.login_invalid_email_address},
                {ANN, R.string.ForgotPassword_wrong_login},
        };
        for (Object[] c : cases) {
            activity.usernameField.setText((String) c[0]);
            activity.findViewById(R.id.forgot_password_submit).performClick();
            assertEquals(activity.getString((Integer) c[1]), alert());
        }
        // After only refused attempts the result stays RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
