/*
 * Exercises the anti-theft screen and its wizard, password and trusted-number activities under
 * Robolectric. The tests cover the tab and pager pairing, the web and SMS overlays chosen by
 * login, feature mask, telephony and SIM state, toggles refused without their feature, preview
 * sections that expand and collapse, the info dialogs, and the PIN gate that holds a callback
 * until the right PIN is typed. State sits in the SDK settings singleton, SDK preferences and a
 * static last location. setUp resets the location and telephony, and each test then activates,
 * opens and reopens the activity as its checks need.
 */
package com.talrobex.securitytrial.antitheft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bd.android.shared.SdkStore;
import com.bitdefender.antitheft.sdk.ShowMessageActivity;
import com.bitdefender.antitheft.sdk.AntiTheftSettings;
import com.bitdefender.antitheft.sdk.SmsCommands;
import com.talrobex.securitytrial.AppSession;
import com.talrobex.securitytrial.BDApplication;
import com.talrobex.securitytrial.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AntitheftActivityNewTest {
    /**
     * Application context used for system services and expected strings.
     */
    private final Context ctx = BDApplication.context;
    private AntiTheftSettings sdk;
    private AntitheftActivityNew activity;

    @Before
    public void setUp() throws Exception {
        sdk = AntiTheftSettings.getInstance();
        // lastLocation is static on BaseAntitheftFragment, so it is cleared here to keep it from
        // carrying over between tests. Every test starts with no known location, telephony present
        // and a ready SIM.
        BaseAntitheftFragment.lastLocation = null;
        telephony(true, TelephonyManager.SIM_STATE_READY);
    }

    private void activate(int featureBits) {
        // Enables the SDK and stores an account id and the given feature mask in SDK preferences,
        // where the screen reads them when it is next opened.
        sdk.setEnabled(true);
        SdkStore.prefs().edit().putString("at_account_id", "me@example.com").putInt(SdkStore.FEATURE_MASK, featureBits).commit();
    }

    /**
     * Sets whether the package manager reports telephony and which SIM state the telephony manager
     * returns. Both are read at launch, so a change takes effect only on the next open().
     */
    private void telephony(boolean present, int simState) {
        shadowOf(ctx.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, present);
        shadowOf((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(simState);
    }

    private void open() {
        activity = Robolectric.buildActivity(AntitheftActivityNew.class).setup().get();
        // Idling the main looper runs any work posted during launch before the checks begin.
        ShadowLooper.idleMainLooper();
    }

    private View v(int id) {
        return activity.findViewById(id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private String text(int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private Intent next() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Moves the main looper clock forward by one second, so delayed steps such as a preview
     * section finishing its expand or collapse have run.
     */
    private static void slide() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void tabsMovePagerBothWaysAndSmsTabAsksForPin() {
        activate(64);
        open();
        TabHost tabs = (TabHost) v(android.R.id.tabhost);
        ViewPager pager = (ViewPager) v(R.id.antitheft_pager);
        // Under mask 64 with no PIN the pager has two pages, and the tab host and pager each
        // follow the other.
        assertEquals(2, pager.getAdapter().getCount());

        tabs.setCurrentTab(1);
        assertEquals(1, pager.getCurrentItem());
        // Selecting the SMS tab without a PIN starts PasswordActivity.
        assertEquals(PasswordActivity.class.getName(), next().getComponent().getClassName());
        pager.setCurrentItem(0);
        assertEquals(0, tabs.getCurrentTab());

        // Clearing the earlier intents makes next() return null unless this tab switch starts a
        // new activity.
        shadowOf(activity).clearNextStartedActivities();
        sdk.setPassword("1234");
        tabs.setCurrentTab(1);
        assertNull(next());
    }

    @Test
    public void webControlsOverlayLeadsToWizardWhichActivates() {
        open();
        // Without activate() the SDK is off, so the web overlay is shown. Its button leads to the
        // wizard, whose activate button enables the SDK and finishes the wizard.
        assertEquals(View.VISIBLE, v(R.id.web_control_overlay).getVisibility());
        v(R.id.web_controls_activate_antitheft).performClick();
        WizzardActivity w = Robolectric.buildActivity(WizzardActivity.class, next()).setup().get();
        w.findViewById(R.id.wizzard_activate).performClick();
        assertTrue(sdk.isEnabled());
        assertTrue(w.isFinishing());
    }

    @Test
    public void webTogglesSaveOnlyGrantedFeatures() {
        activate(8192);
        AppSession.getInstance().setLoggedIn(true);
        open();
        // Logged in to both the app and the SDK, the description names the stored account id and
        // no session dialog is shown.
        assertEquals(ctx.getString(R.string.web_controls_description, "me@example.com"), text(R.id.web_controls_description));
        assertNull(shadowOf(activity).getDialogById(AntitheftActivityNew.SESSION_DIALOG));

        // Under mask 8192 the geolocate toggle saves at once, while the lock toggle below is
        // refused.
        v(R.id.web_geolocate_button).performClick();
        assertTrue(sdk.getGeolocateEnabled());

        // A locked toggle asks through verify (no PIN: at once), then is refused.
        ToggleButton lock = (ToggleButton) v(R.id.web_lock_button);
        lock.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertFalse(sdk.getLockEnabled() || lock.isChecked());
        // The refusal leaves the lock toggle neither saved nor checked and shows the
        // premium-feature dialog.
        Dialog premium = ShadowDialog.getLatestDialog();
        assertEquals(ctx.getString(R.string.alert_premium_feature_anti_theft), text(premium.getWindow().getDecorView(), R.id.premium_content));
    }

    @Test
    public void locationOffShowsErrorAndSettingsButton() {
        activate(8192);
        sdk.setGeolocateEnabled(true);
        LocationManager lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        open();
        // Signed in to the SDK but not to the app: the session dialog explains it.
        assertTrue(shadowOf(activity).getDialogById(AntitheftActivityNew.SESSION_DIALOG).isShowing());
        // With both the GPS and network providers off, the geolocate status shows an error, the
        // map preview is hidden and the activate-location button opens the system location
        // settings.
        assertEquals(View.VISIBLE, v(R.id.settings_geolocate_status_error).getVisibility());
        assertEquals(View.GONE, v(R.id.preview_map_content).getVisibility());
        v(R.id.preview_locate_activate_location_button).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, next().getAction());
    }

    @Test
    public void knownLocationMarkedScreamAndNotices() {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(44.5);
        fix.setLongitude(26.25);
        // The last known GPS fix is 44.5, 26.25. Expanding the locate section must show it as
        // "44.5, 26.25" in the first child of the map fragment's view.
        shadowOf((LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        open();
        v(R.id.locate_preview_header).performClick();
        View map = activity.getSupportFragmentManager().findFragmentById(R.id.preview_locate_map).getView();
        assertEquals("44.5, 26.25", ((TextView) ((ViewGroup) map).getChildAt(0)).getText().toString());

        v(R.id.preview_scream_button).performClick();
        Intent scream = next();
        // The scream button must start ShowMessageActivity with the sound extra set to true.
        assertTrue(scream.getBooleanExtra("sound", false) && scream.getComponent().getClassName().equals(ShowMessageActivity.class.getName()));

        // Background data is off on this host.
        v(R.id.web_red_notification_background_data).performClick();
        // Clicking the banner leaves it visible and opens the sync settings.
        assertEquals(View.VISIBLE, v(R.id.web_red_notification_background_data).getVisibility());
        assertEquals(Settings.ACTION_SYNC_SETTINGS, next().getAction());
    }

    @Test
    public void previewHeadersExpandAndCollapse() {
        // Telephony is turned off before launch so the SIM-change header further down can be
        // checked in its state that does not expand.
        telephony(false, TelephonyManager.SIM_STATE_READY);
        open();
        v(R.id.lock_preview_header).performClick();
        // The first click at once flips the icons and colours the content with the title bar
        // colour, while the preview becomes visible only after slide().
        assertEquals(View.VISIBLE, v(R.id.lock_close_icon).getVisibility());
        assertEquals(View.INVISIBLE, v(R.id.lock_expand_icon).getVisibility());
        assertEquals(ctx.getColor(R.color.title_bar_color), ((ColorDrawable) v(R.id.lock_content_view).getBackground()).getColor());
        slide();
        assertEquals(View.VISIBLE, v(R.id.preview_lock).getVisibility());
        // A second click collapses the section: the expand icon returns at once and the preview is
        // GONE after slide().
        v(R.id.lock_preview_header).performClick();
        assertEquals(View.VISIBLE, v(R.id.lock_expand_icon).getVisibility());
        slide();
        assertEquals(View.GONE, v(R.id.preview_lock).getVisibility());

        // Without telephony the SMS headers stay still; with it they expand.
        v(R.id.sim_change_header).performClick();
        slide();
        assertEquals(View.GONE, v(R.id.preview_sim_change).getVisibility());
        // telephony() does not change a running activity, so open() builds a new one that picks up
        // the change.
        telephony(true, TelephonyManager.SIM_STATE_READY);
        open();
        v(R.id.sim_change_header).performClick();
        slide();
        assertEquals(View.VISIBLE, v(R.id.preview_sim_change).getVisibility());
    }

    @Test
    public void eachSetupStateShowsItsSmsOverlay() {
        activate(0);
        // Each row holds telephony presence, SIM state and the expected description: no telephony
        // gives the not-available text and an absent SIM gives the error text, and in both cases
        // the overlay stays visible.
        Object[][] cases = {{false, TelephonyManager.SIM_STATE_READY, R.string.sms_controls_description_na},
                {true, TelephonyManager.SIM_STATE_ABSENT, R.string.sms_controls_description_err}};
        for (Object[] c : cases) {
            telephony((Boolean) c[0], (Integer) c[1]);
            open();
            assertEquals(View.VISIBLE, v(R.id.sms_control_overlay).getVisibility());
            assertEquals(ctx.getString((Integer) c[2]), text(R.id.sms_controls_description));
        }

        // SMS usable but no PIN yet: the overlay stays and leads to PasswordActivity.
        telephony(true, TelephonyManager.SIM_STATE_READY);
        open();
        // Here the description line is hidden. Once a PIN is set, a new instance hides the overlay
        // altogether.
        assertEquals(View.GONE, v(R.id.sms_controls_description).getVisibility());
        v(R.id.sms_control_overlay).performClick();
        assertEquals(PasswordActivity.class.getName(), next().getComponent().getClassName());
        sdk.setPassword("1234");
        open();
        assertEquals(View.GONE, v(R.id.sms_control_overlay).getVisibility());
    }

    @Test
    public void smsToggleSavesOnlyWithItsFeature() {
        activate(0);
        sdk.setPassword("1234");
        open();
        ToggleButton toggle = (ToggleButton) v(R.id.sms_sms_button);
        // With mask 0 the SMS toggle is refused: nothing is saved, the toggle springs back
        // unchecked and a dialog is shown. On a new instance under mask 6080, the same click
        // saves.
        toggle.performClick();
        assertFalse(sdk.getSmsCommandsEnabled());
        assertFalse(toggle.isChecked());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        activate(6080);
        open();
        v(R.id.sms_sms_button).performClick();
        assertTrue(sdk.getSmsCommandsEnabled());
    }

    @Test
    public void trustedNumberIsSetBehindPinAndReset() {
        activate(0);
        sdk.setPassword("1234");
        open();
        slide(); // with no trusted number its section opens by itself
        assertEquals(View.VISIBLE, v(R.id.preview_trusted_number).getVisibility());

        // The set button first asks for the PIN, and the right PIN starts BuddyActivity for a
        // result.
        v(R.id.preview_trusted_number_btn).performClick();
        Dialog pin = ShadowDialog.getLatestDialog();
        ((EditText) pin.findViewById(R.id.pin_input)).setText("1234");
        pin.findViewById(R.id.pin_ok).performClick();
        ShadowActivity.IntentForResult buddy = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(BuddyActivity.class.getName(), buddy.intent.getComponent().getClassName());
        // Masking with 0xffff keeps the low 16 bits, because a request started from a support
        // fragment carries extra bits above them. The request code itself must be 5.
        assertEquals(5, buddy.requestCode & 0xffff);

        BuddyActivity b = Robolectric.buildActivity(BuddyActivity.class, buddy.intent).setup().get();
        ((EditText) b.findViewById(R.id.buddy_number)).setText("+40700000001");
        // Saving stores the number in the SDK, and a reopened anti-theft screen must show it in
        // the trusted-number text.
        b.findViewById(R.id.buddy_save).performClick();
        assertEquals("+40700000001", sdk.getTrustedNumber());
        open();
        assertEquals(ctx.getString(R.string.preview_trusted_number_set_text, "+40700000001"), text(R.id.preview_trusted_number_text));

        b = Robolectric.buildActivity(BuddyActivity.class).setup().get();
        // Reset is tried twice: the negative button keeps the number, then the positive button
        // clears it to null. Negative must come first so that a number still exists to clear, and
        // afterwards the activity must be finishing.
        for (int button : new int[] {DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            b.findViewById(R.id.buddy_reset).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(button == DialogInterface.BUTTON_NEGATIVE, sdk.getTrustedNumber() != null);
        }
        assertTrue(b.isFinishing());
    }

    /**
     * Clicks an info row, idles so the fragment transaction commits, finds the DialogFragment
     * tagged "dialog", checks its "type" argument and returns its Dialog.
     */
    private Dialog showInfo(int rowId, int type) {
        v(rowId).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        assertEquals(type, dialog.getArguments().getInt("type"));
        return dialog.getDialog();
    }

    @Test
    public void infoRowsOpenTheirDialogs() {
        activate(0);
        sdk.setPassword("1234");
        open();
        showInfo(R.id.preview_sms_lock_content, 2);
        Dialog help = showInfo(R.id.preview_sms_help_content, 7);
        // The help dialog must fill in the command list from SmsCommands.
        assertEquals(ctx.getString(R.string.bd_sms_list_response, SmsCommands.getCommandList()), text(help.getWindow().getDecorView(), R.id.preview_sms_dialog_speech2));
        Dialog locate = showInfo(R.id.preview_sms_locate_content, 3);
        // With lastLocation null the locate dialog shows the no-location reply, and its OK button
        // dismisses the dialog once the looper is idled.
        assertEquals(ctx.getString(R.string.bd_sms_locate_null_response), text(locate.getWindow().getDecorView(), R.id.preview_sms_dialog_speech2));
        locate.findViewById(R.id.preview_sms_dialog_ok).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(locate.isShowing());

        Location fix = new Location("gps");
        fix.setLatitude(44.5);
        fix.setLongitude(26.25);
        // Setting the static lastLocation changes the reply, which must then end with a maps query
        // for 44.5,26.25.
        BaseAntitheftFragment.lastLocation = fix;
        String reply = text(showInfo(R.id.preview_sms_locate_content, 3).getWindow().getDecorView(), R.id.preview_sms_dialog_speech2);
        assertTrue(reply, reply.endsWith("http://maps.google.com/maps?q=44.5,26.25"));
    }

    /**
     * Counts callback runs. JUnit creates a new test instance for each test, so the count starts
     * at 0.
     */
    private int runs;

    @Test
    public void wrongPinKeepsTheCallbackAndTheRightOneRunsItOnce() {
        open();
        ActionCallback count = new ActionCallback() {
            public void onComplete() {
                runs++;
            }
        };
        // With no PIN set, the callback runs at once.
        activity.runWithPassword(false, count);
        assertEquals(1, runs);

        sdk.setPassword("2468");
        activity.runWithPassword(false, count);
        // With PIN 2468 set, the call only marks pinRequested and shows the PIN dialog.
        assertTrue(BDApplication.state.pinRequested);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = (EditText) dialog.findViewById(R.id.pin_input);
        input.setText("1111");
        // A wrong PIN clears the field, runs nothing and keeps both the dialog and the pending
        // callback.
        dialog.findViewById(R.id.pin_ok).performClick();
        assertEquals("", input.getText().toString());
        assertEquals(1, runs);
        assertTrue(count == activity.pendingCallback && dialog.isShowing());

        input.setText("2468");
        // The IME done action submits like the OK button. The right PIN runs the callback exactly
        // once, clears the pending callback and the flag, and removes the PIN dialog.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(2, runs);
        assertNull(activity.pendingCallback);
        assertFalse(BDApplication.state.pinRequested);
        assertNull(shadowOf(activity).getDialogById(BaseAntitheftActivity.PIN_DIALOG));
    }

    @Test
    public void passwordActivityRejectsShortOrDifferentPins() {
        PasswordActivity p = Robolectric.buildActivity(PasswordActivity.class).setup().get();
        EditText pin = (EditText) p.findViewById(R.id.password_pin);
        EditText confirm = (EditText) p.findViewById(R.id.password_confirm);
        // Each row holds the PIN, the confirmation and the expected toast: "123" is too short, and
        // "1234" against "1243" is a mismatch. Neither row saves a PIN.
        Object[][] rejected = {{"123", "123", R.string.password_too_short}, {"1234", "1243", R.string.password_mismatch}};
        for (Object[] c : rejected) {
            pin.setText((String) c[0]);
            confirm.setText((String) c[1]);
            p.findViewById(R.id.password_save).performClick();
            assertEquals(ctx.getString((Integer) c[2]), ShadowToast.getTextOfLatestToast());
            assertFalse(sdk.isPasswordSet());
        }
        // Only the confirmation is retyped. The PIN field still holds "1234" from the last
        // rejected row, so the pair now matches, the PIN is stored and the result is RESULT_OK.
        confirm.setText("1234");
        p.findViewById(R.id.password_save).performClick();
        assertTrue(sdk.checkPassword("1234"));
        assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
    }
}
