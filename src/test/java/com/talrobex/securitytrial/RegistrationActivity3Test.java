/*
 * Drives the account screen under Robolectric with a logged-in session and a stored SDK account.
 * The tests cover what the screen shows at launch, toggles that persist across launches, the
 * redirect when logged out, the licence-extension and have-key dialogs, logout behind the PIN and
 * the password screen's result. State lives in singletons and shared preferences, so each test
 * sets what it needs before open() builds the activity. Dialogs are found through the latest shown
 * dialog, so the order of clicks and checks matters.
 */
package com.talrobex.securitytrial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bd.android.shared.SdkStore;
import com.bitdefender.antitheft.sdk.AntiTheftSettings;
import com.bitdefender.scanner.ScannerManager;
import com.bitdefender.websecurity.WebSecurityManager;
import com.talrobex.securitytrial.antimalware.DetectionResult;
import com.talrobex.securitytrial.antimalware.MalwareScanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RegistrationActivity3Test {
    /**
     * Application context used for intents, preferences and system services.
     */
    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Every test starts logged in, and notLoggedInGoesToDashboard undoes this before opening.
        // The SDK preferences get an account id and an email, and the email must appear as the
        // screen's account text.
        AppSession.getInstance().setLoggedIn(true);
        SdkStore.prefs().edit().putString("at_account_id", "id1").putString("at_account_email", "me@example.org").commit();
    }

    /**
     * setup() runs create, start and resume, so views, click handlers and any dialog shown at
     * launch exist when the activity is returned.
     */
    private RegistrationActivity3 open(Intent intent) {
        return Robolectric.buildActivity(RegistrationActivity3.class, intent).setup().get();
    }

    private RegistrationActivity3 open() {
        return open(new Intent(app, RegistrationActivity3.class));
    }

    private String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Reads the message of the most recent alert dialog, so each check must follow the action that
     * showed it before another alert appears.
     */
    private String lastMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /**
     * A null active network makes the connectivity manager report no connection.
     */
    private void networkOff() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void showsAccountAndLicenceAndKeepsToggles() {
        RegistrationActivity3 a = open();
        assertEquals("me@example.org", text(a, R.id.registration_email_text));
        assertEquals(Build.MODEL, text(a, R.id.registration_device_name_text));
        assertEquals(a.getString(R.string.RegistrationActivity_user_free), text(a, R.id.registration_license_text));
        assertEquals(a.getString(R.string.registration_button_password_set), text(a, R.id.registration_password_button));
        // Each of the three toggles is clicked once on the first instance. The second instance,
        // built from scratch, must read all three back as checked.
        a.findViewById(R.id.settings_clueful_notifications_toggle).performClick();
        a.findViewById(R.id.settings_katastif_toggle).performClick();
        a.findViewById(R.id.lockscreen_delay_button).performClick();

        RegistrationActivity3 again = open();
        assertTrue(((ToggleButton) again.findViewById(R.id.settings_clueful_notifications_toggle)).isChecked());
        assertTrue(((ToggleButton) again.findViewById(R.id.settings_katastif_toggle)).isChecked());
        assertTrue(((ToggleButton) again.findViewById(R.id.lockscreen_delay_button)).isChecked());
    }

    @Test
    public void notLoggedInGoesToDashboard() {
        // Overrides the login from setUp before the activity is built, because the redirect is
        // expected during launch.
        AppSession.getInstance().setLoggedIn(false);
        Intent next = shadowOf(open()).getNextStartedActivity();
        assertEquals("com.talrobex.securitytrial.BDMain", next.getComponent().getClassName());
        // Only the CLEAR_TOP bit is tested, so other flags may be set as well.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void extendOpensExtendDialogThenHaveKeyDialog() {
        // With the license_extend preference true, the licence row opens the extend dialog instead
        // of showing a message.
        app.getSharedPreferences("app_settings", Context.MODE_PRIVATE).edit().putBoolean("license_extend", true).commit();
        RegistrationActivity3 a = open();
        a.findViewById(R.id.registration_license_button_container).performClick();
        Dialog extend = ShadowDialog.getLatestDialog();
        assertTrue(extend.isShowing());
        // The have-key choice must close the extend dialog and open one that holds the key field.
        extend.findViewById(R.id.extend_license_have_key).performClick();
        assertFalse(extend.isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.have_key_edit_text));

        // With the network off, the same row shows the no-internet alert instead of a dialog.
        networkOff();
        a.findViewById(R.id.registration_license_button_container).performClick();
        assertEquals(a.getString(R.string.RegistrationActivity_NoInternet), lastMessage());
    }

    @Test
    public void extendWithoutExtensionShowsMessage() {
        RegistrationActivity3 a = open();
        a.findViewById(R.id.registration_license_button_container).performClick();
        assertEquals(a.getString(R.string.RegistrationActivity_purchase_more_one_year), lastMessage());
    }

    @Test
    public void haveKeyIsSentAndTheRefusalShown() {
        // The START_FOR_HAVE_KEY extra makes the have-key dialog appear at launch, without a
        // click.
        RegistrationActivity3 a = open(new Intent(app, RegistrationActivity3.class).putExtra("START_FOR_HAVE_KEY", true));
        Dialog haveKey = ShadowDialog.getLatestDialog();
        Button validate = haveKey.findViewById(R.id.have_key_button_validate);
        EditText key = haveKey.findViewById(R.id.have_key_edit_text);
        // Validate is enabled only while the key field holds text: it is off at first, on after
        // typing and off again when the field is cleared.
        assertFalse(validate.isEnabled());
        key.setText("ABC1234");
        assertTrue(validate.isEnabled());
        key.setText("");
        assertFalse(validate.isEnabled());
        key.setText("ABC1234");

        // The click shows a progress alert. Idling the main looper lets the request finish, which
        // dismisses the progress alert and shows the refusal with code 403, while the licence text
        // stays at the free tier.
        validate.performClick();
        AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(progress.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(progress.isShowing());
        assertEquals(a.getString(R.string.LicenseActivity_key_not_accepted, 403), lastMessage());
        assertEquals(a.getString(R.string.RegistrationActivity_user_free), text(a, R.id.registration_license_text));
    }

    @Test
    public void haveKeyErrors() {
        RegistrationActivity3 a = open(new Intent(app, RegistrationActivity3.class).putExtra("START_FOR_HAVE_KEY", true));
        Button validate = ShadowDialog.getLatestDialog().findViewById(R.id.have_key_button_validate);
        // Calling onClick directly gets past the disabled button and reaches the empty-key
        // message. The second call, with a key set through haveKeyEditText and the network off,
        // must show the no-internet message instead.
        a.onClick(validate);
        assertEquals(a.getString(R.string.LicenseEmptyKey), lastMessage());

        networkOff();
        a.haveKeyEditText.setText("ABC1234");
        a.onClick(validate);
        assertEquals(a.getString(R.string.RegistrationActivity_NoInternet), lastMessage());
    }

    @Test
    public void logoutAfterPinResetsSettingsAndReturnsToDashboard() throws Exception {
        // The PIN, web security, cloud scan and one detection are set up so the logout can be seen
        // to reset each of them.
        AntiTheftSettings.getInstance().setPassword("1234");
        WebSecurityManager.getInstance().setEnabled(true);
        ScannerManager.getInstance().setCloudScanEnabled(true);
        MalwareScanner.getInstance().getDetectedItems().add(new DetectionResult("p", null, "c", "n"));
        RegistrationActivity3 a = open();
        a.findViewById(R.id.registration_logout_button).performClick();
        // The logout click alone must not log out; it only asks for the PIN.
        assertTrue(AppSession.getInstance().isLoggedIn());

        Dialog pin = ShadowDialog.getLatestDialog();
        ((EditText) pin.findViewById(R.id.pin_input)).setText("1234");
        // With the right PIN the session ends, registration, web security and cloud scan are off,
        // the detections are emptied and BDMain is started.
        pin.findViewById(R.id.pin_ok).performClick();
        assertFalse(AppSession.getInstance().isLoggedIn());
        assertFalse(AntiTheftSettings.getInstance().isRegistered());
        assertFalse(WebSecurityManager.getInstance().isEnabled());
        assertFalse(ScannerManager.getInstance().isCloudScanEnabled());
        assertTrue(MalwareScanner.getInstance().getDetectedItems().isEmpty());
        assertEquals("com.talrobex.securitytrial.BDMain", shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failedLogoutShowsMessage() {
        RegistrationActivity3 a = open();
        // Feeds result 500 straight into the callback. The failure alert must appear and the
        // session must stay logged in.
        a.onLogoutResult(500);
        assertEquals(a.getString(R.string.LoginActivity_logout_failed), lastMessage());
        assertTrue(AppSession.getInstance().isLoggedIn());
    }

    @Test
    public void passwordScreenResultUpdatesButton() throws Exception {
        RegistrationActivity3 a = open();
        a.findViewById(R.id.registration_password_button).performClick();
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        // The password screen is started for a result with request code 6.
        assertEquals(6, started.requestCode);
        assertEquals("com.talrobex.securitytrial.antitheft.PasswordActivity", started.intent.getComponent().getClassName());

        // The password is set before the result arrives, so the button label must show the change
        // wording once the result is received.
        AntiTheftSettings.getInstance().setPassword("1234");
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertEquals(a.getString(R.string.registration_button_password_change), text(a, R.id.registration_password_button));
    }

    @Test
    public void helpButtonShowsHelp() {
        RegistrationActivity3 a = open();
        a.findViewById(R.id.header_help_button).performClick();
        Dialog help = ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.help_registration_title), ((TextView) help.findViewById(R.id.popup_header_text)).getText().toString());
        // Clicks the help dialog's OK button; its effect is not asserted.
        help.findViewById(R.id.help_btn_ok).performClick();
    }
}
