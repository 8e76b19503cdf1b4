/*
 * Robolectric tests of the BDMain dashboard. They cover the EULA page, relogin, tile gating by
 * feature, the malware status line, removal of detected files and apps, the licence banner, the
 * menu and the licence request. Tests share the app-wide session and the scanner's detection list
 * and add entries to fake findings. Before each test, async tasks are made to run inline and
 * malware notifications are cleared. Helpers build the activity, click tiles by item value and
 * read the intents it starts.
 */
package com.talrobex.securitytrial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;
import android.webkit.WebView;

import com.bd.android.shared.SdkStore;
import com.talrobex.securitytrial.antimalware.DetectionResult;
import com.talrobex.securitytrial.antimalware.MalwareActivity;
import com.talrobex.securitytrial.antimalware.MalwareActivityTest;
import com.talrobex.securitytrial.antimalware.MalwareNotifier;
import com.talrobex.securitytrial.antimalware.MalwareScanner;
import com.talrobex.securitytrial.login.DeviceNameActivity;
import com.talrobex.securitytrial.websecurity.WebSecurityActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.acra.ACRA;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BDMainTest {
    /**
     * The application's own session object, so flags set here are what BDMain reads when it
     * starts.
     */
    private final AppSession session = BDApplication.state;
    /**
     * Fetched from the scanner in reset. Tests add DetectionResult entries to it and check it
     * after removals, which works only because it is the list the dashboard shows.
     */
    private List<DetectionResult> detections;

    @Before
    public void reset() {
        // Each AsyncTask's background work now runs on the calling thread inside execute. Work
        // posted back to the main looper still needs idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Clears notifications an earlier test may have left, so notification assertions see only
        // this test's.
        MalwareNotifier.clear(BDApplication.context);
        detections = MalwareScanner.getInstance().getDetectedItems();
    }

    private static BDMain start(Intent intent) {
        return Robolectric.buildActivity(BDMain.class, intent).setup().get();
    }

    /**
     * With the EULA accepted and a login set before start, BDMain opens on the dashboard instead
     * of the EULA or relogin path.
     */
    private BDMain dashboard() {
        session.acceptEula();
        session.setLoggedIn(true);
        return start(null);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * In paused looper mode, posted main-thread work, such as task results, runs only when the
     * looper is idled.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Matches the adapter item equal to the tile number, not the position, so tile 5 is clicked
     * wherever it sits. The click passes no view and uses the tile number as the id.
     */
    private static void clickTile(BDMain main, int tile) {
        GridView grid = (GridView) main.findViewById(R.id.gridViewMainDashboard);
        for (int i = 0; i < grid.getCount(); i++) {
            if (grid.getItemAtPosition(i).equals(tile)) {
                grid.performItemClick(null, i, tile);
            }
        }
    }

    /**
     * Pops the next started intent from the shadow's queue, so successive calls see successive
     * starts.
     */
    private static String startedClass(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private String category(int res) {
        return BDApplication.context.getString(res);
    }

    @Test
    public void eulaPageLoadsTheLicenceAndAcceptKeepsTheCrashReportChoice() {
        // A fresh session starts on the EULA page, which loads the bundled licence file into the
        // web view.
        BDMain main = start(null);
        assertEquals("file:///android_asset/eula.html",
                shadowOf((WebView) main.findViewById(R.id.eula_webView2)).getLastLoadedUrl());

        ((CheckBox) main.findViewById(R.id.eula_first_accept_checkbox)).setChecked(true);
        main.findViewById(R.id.btn_acceptEula).performClick();

        // The defaults are chosen opposite to the expected values, so a missing key fails. Ticking
        // the box must therefore write acra.enable true and acra.disable false.
        assertTrue(ACRA.getACRASharedPreferences().getBoolean("acra.enable", false));
        assertFalse(ACRA.getACRASharedPreferences().getBoolean("acra.disable", true));
        assertTrue(session.isEulaAccepted());
        assertTrue(main.isFinishing());
        // Accepting finishes this instance and starts BDMain again, so the next launch takes the
        // post-EULA path.
        assertEquals(BDMain.class.getName(), startedClass(main));
    }

    @Test
    public void refusingTheEulaEndsTheApp() {
        BDMain main = start(null);
        // Refusing finishes the activity and leaves the EULA unaccepted.
        main.findViewById(R.id.btn_refuseEula).performClick();
        assertTrue(main.isFinishing());
        assertFalse(session.isEulaAccepted());
    }

    @Test
    public void withNobodyLoggedInTheDeviceNameScreenOpensAndCancellingItEndsTheApp() {
        session.acceptEula();
        // The MISC_RELOGIN action, with the EULA accepted and nobody logged in, must start
        // DeviceNameActivity for result with request code 12 and post a relogin notification.
        BDMain main = start(new Intent("MISC_RELOGIN"));
        org.robolectric.shadows.ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(DeviceNameActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(12, login.requestCode);
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(main.getString(R.string.RegistrationActivity_Relogin_Message),
                shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentText().toString());

        // Feeding RESULT_CANCELED back for that request must finish BDMain.
        shadowOf(main).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        assertTrue(main.isFinishing());
    }

    @Test
    public void aTileOpensItsScreenOnlyWithItsFeatureAndOtherwiseOffersTheUpgrade() {
        BDMain main = dashboard();
        // The dashboard grid shows six tiles.
        assertEquals(6, ((GridView) main.findViewById(R.id.gridViewMainDashboard)).getCount());
        // Tile 5 without its feature shows the generic premium dialog.
        clickTile(main, 5);
        assertEquals(main.getString(R.string.alert_premium_feature),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.premium_content)).getText().toString());

        // Tile 2 shows its own premium text. Its activate button starts RegistrationActivity3,
        // which, when built from that intent, shows its dialog 4.
        clickTile(main, 2);
        Dialog premium = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.alert_premium_feature_web_security),
                ((TextView) premium.findViewById(R.id.premium_content)).getText().toString());
        premium.findViewById(R.id.premium_button_activate).performClick();
        Intent upsell = shadowOf(main).getNextStartedActivity();
        assertEquals(RegistrationActivity3.class.getName(), upsell.getComponent().getClassName());
        RegistrationActivity3 registration = Robolectric.buildActivity(RegistrationActivity3.class, upsell).setup().get();
        assertTrue(shadowOf(registration).getDialogById(4).isShowing());

        // Tile 6 opens the event viewer without any gate.
        clickTile(main, 6);
        assertEquals(EventViewerActivity.class.getName(), startedClass(main));

        // After mask 16 is written to the SDK prefs, the same tile 2 opens WebSecurityActivity
        // instead of the upsell.
        SdkStore.prefs().edit().putInt(SdkStore.FEATURE_MASK, 16).commit();
        clickTile(main, 2);
        assertEquals(WebSecurityActivity.class.getName(), startedClass(main));
    }

    @Test
    public void antiTheftOnAndroid7OrOlderShowsTheWarning() {
        BDMain main = dashboard();
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to 7 by reflection; finally restores the real level even if the click
        // throws, so later tests are unaffected.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 7);
        try {
            clickTile(main, 3);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // On that level the tile shows the warning dialog and starts nothing.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.antitheft_warning_content) != null);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void statusTextFollowsTheScanAndTheWorstThreat() {
        BDMain main = dashboard();
        // Before any full scan, the status line shows the not-done text.
        assertEquals(main.getString(R.string.DashboardListAdapter_full_scan_not_done), text(main, R.id.textViewMalwareTitle));

        // The status is set again after each batch, and each assertion reads the live view, so the
        // checks rely on setStatusCode refreshing the dashboard. With adware and aggressive
        // adware, the aggressive message wins.
        session.setScanDone(true);
        session.setFullScanNotDone(false);
        detections.add(new DetectionResult("a", null, category(R.string.malware_list_adware_apps), "A"));
        detections.add(new DetectionResult("b", null, category(R.string.malware_list_aggressive_adware_apps), "B"));
        session.setStatusCode(1);
        assertEquals(main.getString(R.string.DashboardListAdapter_aggressive_adware_found), text(main, R.id.textViewMalwareTitle));

        // Once a PUA is added, the PUA message replaces the adware one.
        detections.add(new DetectionResult("c", null, category(R.string.malware_list_pua_apps), "C"));
        session.setStatusCode(2);
        assertEquals(main.getString(R.string.DashboardListAdapter_pua_found_n), text(main, R.id.textViewMalwareTitle));

        // A malicious app outranks all the others: the not-safe text is shown, and in red.
        detections.add(new DetectionResult("d", null, category(R.string.malware_list_malicios_apps), "D"));
        session.setStatusCode(3);
        assertEquals(main.getString(R.string.DashboardListAdapter_device_not_safe), text(main, R.id.textViewMalwareTitle));
        assertEquals(main.getResources().getColor(R.color.primary_text_red),
                ((TextView) main.findViewById(R.id.textViewMalwareTitle)).getCurrentTextColor());
    }

    @Test
    public void theStatusReadsSafeAfterACleanScanAndAgainOnceTheLastThreatIsRemoved() throws Exception {
        // Mask 14 and mounted storage let the real scanner run. A clean scan, finished by idle(),
        // reads as safe.
        SdkStore.prefs().edit().putInt(SdkStore.FEATURE_MASK, 14).commit();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        BDMain main = dashboard();
        String safe = main.getString(R.string.DashboardListAdapter_device_is_safe);
        Robolectric.buildActivity(MalwareActivity.class).setup().get().findViewById(R.id.malware_scan_button).performClick();
        idle();
        assertEquals(safe, text(main, R.id.textViewMalwareTitle));

        File root = Environment.getExternalStorageDirectory();
        // Two files written with the test's sample content make the next scan report the device as
        // not safe.
        MalwareActivityTest.write(root, "first.com", MalwareActivityTest.EICAR);
        MalwareActivityTest.write(root, "second.com", MalwareActivityTest.EICAR);
        Robolectric.buildActivity(MalwareActivity.class).setup().get().findViewById(R.id.malware_scan_button).performClick();
        idle();
        assertEquals(main.getString(R.string.DashboardListAdapter_device_not_safe), text(main, R.id.textViewMalwareTitle));

        // The first removal is confirmed, and the app deletes that file. The other file is then
        // deleted outside the app, so the next click drops its entry without a dialog. With the
        // list empty, the status reads safe again.
        main.onClick(uninstallButton(main, 0));
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        new File(detections.get(0).filePath).delete();
        main.onClick(uninstallButton(main, 0));
        assertTrue(detections.isEmpty());
        assertEquals(safe, text(main, R.id.textViewMalwareTitle));
    }

    @Test
    public void onePuaIsNamedInTheSingular() {
        // The session and detections are set before dashboard(), so the very first render must use
        // the singular PUA text.
        session.setScanDone(true);
        session.setFullScanNotDone(false);
        detections.add(new DetectionResult("a", null, category(R.string.malware_list_pua_apps), "A"));
        detections.add(new DetectionResult("b", null, category(R.string.malware_list_adware_apps), "B"));
        BDMain main = dashboard();
        assertEquals(main.getString(R.string.DashboardListAdapter_pua_found_1), text(main, R.id.textViewMalwareTitle));
    }

    @Test
    public void threatsRowOpensTheScannerUntilAScanAndThenTogglesTheDrawer() {
        SdkStore.prefs().edit().putInt(SdkStore.FEATURE_MASK, 14).commit();
        BDMain main = dashboard();
        Drawer drawer = (Drawer) main.findViewById(R.id.main_dashboard_drawer);
        // Before any scan, the threats row opens the scanner.
        main.findViewById(R.id.relativeLayoutThreats).performClick();
        assertEquals(MalwareActivity.class.getName(), startedClass(main));

        // After a scan with a detection, the same row opens the drawer instead. Back then closes
        // the drawer without finishing the activity.
        session.setScanDone(true);
        detections.add(new DetectionResult("a", null, category(R.string.malware_list_malicios_apps), "A"));
        session.setStatusCode(1);
        main.findViewById(R.id.relativeLayoutThreats).performClick();
        assertTrue(drawer.isOpened());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(drawer.isOpened());
        assertFalse(main.isFinishing());
    }

    /**
     * Builds a fresh row view from the list adapter at that position and returns its uninstall
     * button. Tests pass it straight to main.onClick.
     */
    private View uninstallButton(BDMain main, int position) {
        android.widget.ListView list = (android.widget.ListView) main.findViewById(R.id.main_malware_list);
        return list.getAdapter().getView(position, null, list).findViewById(R.id.btnUninstall);
    }

    @Test
    public void removingADetectedFileDeletesItAfterConfirmingOrDropsItWhenGone() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // One detection points at a real empty file in the cache dir and one at a path that does
        // not exist.
        File present = new File(BDApplication.context.getCacheDir(), "present.apk");
        new FileOutputStream(present).close();
        String malware = category(R.string.malware_list_malicios_apps);
        detections.add(new DetectionResult(null, present.getPath(), malware, "present.apk"));
        detections.add(new DetectionResult(null, "/gone.apk", malware, "gone.apk"));
        BDMain main = dashboard();

        // The missing file at position 1 gets a toast naming it and is dropped from the list,
        // leaving 1 entry.
        main.onClick(uninstallButton(main, 1));
        assertEquals(main.getString(R.string.scan_sd_mount_file_not_exist, "gone.apk"), ShadowToast.getTextOfLatestToast());
        assertEquals(1, detections.size());

        // The existing file asks for confirmation. The positive button plus idle() deletes it and
        // empties the list.
        main.onClick(uninstallButton(main, 0));
        AlertDialog confirm = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(present.exists());
        assertTrue(detections.isEmpty());

        detections.add(new DetectionResult(null, "/other.apk", malware, "other.apk"));
        // With storage unmounted, a new file detection gets the unmounted toast instead of any
        // removal.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        main.onClick(uninstallButton(main, 0));
        assertEquals(main.getString(R.string.scan_sd_mount_file_unmounted), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void removingADetectedAppAsksForTheUninstallAndDeviceAdminsLoseTheirRightsFirst() {
        // The package is installed through the shadow package manager, so the dashboard finds it
        // and offers an uninstall.
        PackageInfo app = new PackageInfo();
        app.packageName = "com.example.bad";
        shadowOf(BDApplication.context.getPackageManager()).installPackage(app);
        detections.add(new DetectionResult("com.example.bad", null, category(R.string.malware_list_malicios_apps), "Bad"));
        BDMain main = dashboard();

        // With no admin rights held, removal starts ACTION_DELETE for result with request code 13.
        main.onClick(uninstallButton(main, 0));
        org.robolectric.shadows.ShadowActivity.IntentForResult uninstall = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_DELETE, uninstall.intent.getAction());
        assertEquals(13, uninstall.requestCode);

        DevicePolicyManager policies = (DevicePolicyManager) main.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // Once the package holds an active device admin, removal opens the security settings first
        // instead.
        shadowOf(policies).setActiveAdmin(new ComponentName("com.example.bad", "com.example.bad.Admin"));
        main.onClick(uninstallButton(main, 0));
        assertEquals(Settings.ACTION_SECURITY_SETTINGS, shadowOf(main).getNextStartedActivityForResult().intent.getAction());

        // After the admin is removed and a result arrives for the first request, the delete intent
        // is started again.
        policies.removeActiveAdmin(new ComponentName("com.example.bad", "com.example.bad.Admin"));
        shadowOf(main).receiveResult(uninstall.intent, Activity.RESULT_OK, null);
        assertEquals(Intent.ACTION_DELETE, shadowOf(main).getNextStartedActivityForResult().intent.getAction());
    }

    /**
     * Writes license_days to the app_settings prefs before the dashboard is built, so the banner
     * reads that value on start.
     */
    private BDMain dashboardWithDaysLeft(int days) {
        BDApplication.context.getSharedPreferences("app_settings", Context.MODE_PRIVATE).edit().putInt("license_days", days).commit();
        return dashboard();
    }

    @Test
    public void bannerShowsTheDaysLeftWithinTwoWeeksAndTheUpgradePromptWithoutALicence() {
        BDMain main = dashboard();
        // Without a licence, the banner offers the upgrade. Tapping it starts a screen with
        // START_FOR_EXTEND true, and its dismiss button hides the banner.
        assertEquals(main.getString(R.string.dashboard_notification_upgrade_to_premium), text(main, R.id.orange_notification_text));
        main.findViewById(R.id.orange_notification_textcontainer).performClick();
        assertTrue(shadowOf(main).getNextStartedActivity().getBooleanExtra("START_FOR_EXTEND", false));
        main.findViewById(R.id.orange_notification_dismiss_button).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.main_orange_notification).getVisibility());

        // The boundaries are checked here: 1 day uses the singular text, 14 days the counted text,
        // and 15 days hides the banner.
        assertEquals(main.getString(R.string.dashboard_notification_days_left_1_day),
                text(dashboardWithDaysLeft(1), R.id.orange_notification_text));
        assertEquals(main.getString(R.string.dashboard_notification_days_left_x_days, 14),
                text(dashboardWithDaysLeft(14), R.id.orange_notification_text));
        assertEquals(View.GONE, dashboardWithDaysLeft(15).findViewById(R.id.main_orange_notification).getVisibility());
    }

    @Test
    public void menuOpensAboutAndSettings() {
        BDMain main = dashboard();
        // Menu item 0 opens About and item 1 opens RegistrationActivity3.
        shadowOf(main).clickMenuItem(0);
        assertEquals(AboutActivity.class.getName(), startedClass(main));
        shadowOf(main).clickMenuItem(1);
        assertEquals(RegistrationActivity3.class.getName(), startedClass(main));
    }

    @Test
    public void aRegisteredDeviceOnlineAsksForItsLicence() {
        // A registered device asks for its licence on start. Because tasks run inline, the
        // sync_time key is already in app_settings when the check runs.
        session.setRegistered(true);
        dashboard();
        assertTrue(BDApplication.context.getSharedPreferences("app_settings", Context.MODE_PRIVATE).contains("sync_time"));
    }
}
