/*
 * Exercises the privacy advisor's app list activity against fake installed packages. setUp resets
 * the static update flag, installs three apps with different permissions, then runs the manager's
 * update and waits for it, using helpers shared from CluefulIntroActivityTest, so every test
 * starts from an analysed list. Tests build AppsActivity, read rows through the adapter, compare
 * images by the resource they came from and compare texts with string resources. They cover list
 * contents and score, the waiting and offline banners, a new app's banner row and notification,
 * filtering through FilterDialog, one- and two-pane details with uninstall, and the actions and
 * help dialogs.
 */
package com.talrobex.securitytrial.clueful;

import static com.talrobex.securitytrial.clueful.CluefulIntroActivityTest.assertStarted;
import static com.talrobex.securitytrial.clueful.CluefulIntroActivityTest.finishUpdate;
import static com.talrobex.securitytrial.clueful.CluefulIntroActivityTest.install;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bd.android.shared.SdkStore;
import com.talrobex.securitytrial.AppSession;
import com.talrobex.securitytrial.BDApplication;
import com.talrobex.securitytrial.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AppsActivityTest {
    /**
     * Set by open() or directly in a test; row() and dot() read these fields, so they must be set
     * first.
     */
    private AppsActivity activity;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        CluefulIntroActivityTest.resetManager();
        // Top clue scores 8000, 3000 and none: privacy score 63.
        install("com.example.alpha", "Alpha", "android.permission.SEND_SMS", "android.permission.READ_SMS",
                "android.permission.READ_CONTACTS");
        install("com.example.beta", "Beta", "android.permission.READ_CALENDAR");
        install("com.example.gamma", "Gamma");
        CluefulManager.get().update();
        finishUpdate();
    }

    private void open() {
        activity = Robolectric.buildActivity(AppsActivity.class).setup().get();
        list = (ListView) activity.findViewById(R.id.apps_list);
    }

    /**
     * Builds a new row view with no recycled view, so each call reflects the adapter's current
     * data.
     */
    private View row(int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Identifies an image by the drawable resource id it was created from, so a dot or digit is
     * checked by resource and not by pixels.
     */
    private static int imageRes(View image) {
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    private int dot(int position) {
        return imageRes(row(position).findViewById(R.id.app_row_dot));
    }

    @Test
    public void listShowsTopClueMoreCountRiskDotAndScore() {
        open();

        // Three rows for three apps, with no extra banner row.
        assertEquals(3, list.getAdapter().getCount());
        // Alpha requests three permissions, so its row shows the top clue followed by "+2 more"
        // for the other two.
        assertEquals("Can send text messages that cost you money +2 more", text(row(0), R.id.app_row_clue_desc));
        assertEquals(R.drawable.app_high, dot(0));
        assertEquals("Can read your calendar", text(row(1), R.id.app_row_clue_desc));
        assertEquals(R.drawable.app_mediumlow, dot(1));
        // Gamma requests no permissions, so its clue view is hidden instead of showing blank text.
        assertEquals(View.GONE, row(2).findViewById(R.id.app_row_clue_desc).getVisibility());
        assertEquals(R.drawable.app_low, dot(2));

        // The score is drawn as one image per digit: 63 gives n6 then n3.
        ViewGroup score = (ViewGroup) activity.findViewById(R.id.apps_fragment_score_layout);
        assertEquals(2, score.getChildCount());
        assertEquals(R.drawable.n6, imageRes(score.getChildAt(0)));
        assertEquals(R.drawable.n3, imageRes(score.getChildAt(1)));
        TextView description = (TextView) activity.findViewById(R.id.privacy_description);
        assertEquals(activity.getString(R.string.medium_score_description), description.getText().toString());
        assertEquals(activity.getResources().getColor(R.color.orange_dot), description.getCurrentTextColor());
    }

    @Test
    public void outdatedListWaitsUnderTheCoverThenFills() throws Exception {
        // Delta is installed after the setUp analysis, so the analysed list no longer covers every
        // installed package.
        install("com.example.delta", "Delta");
        // As when the intro's update is still running.
        CluefulManager.updating = true;
        open();
        View banner = activity.findViewById(R.id.apps_activity_update_layout);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.appsfragment_cover).getVisibility());
        assertEquals(activity.getString(R.string.cloud_wait), text(banner, R.id.update_message));
        // While the cover is shown, the adapter holds no rows.
        assertEquals(0, list.getAdapter().getCount());

        // Clears the flag set above before starting the update that finishUpdate then waits on.
        CluefulManager.updating = false;
        CluefulManager.get().update();
        finishUpdate();
        assertEquals(View.GONE, activity.findViewById(R.id.appsfragment_cover).getVisibility());
        assertEquals(View.GONE, banner.getVisibility());
        // Four apps plus one more row, the same count the new-app test below gets with its banner
        // row.
        assertEquals(5, list.getAdapter().getCount());
    }

    @Test
    public void outdatedListWithoutNetworkShowsTheConnectBannerForThreeSeconds() {
        install("com.example.delta", "Delta");
        // A null active network leaves the activity with no connection.
        shadowOf(BDApplication.context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        open();
        // Runs tasks posted to the main looper so that the banner is shown.
        shadowOf(Looper.getMainLooper()).idle();

        View banner = activity.findViewById(R.id.apps_activity_update_layout);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(activity.getString(R.string.connect_internet), text(banner, R.id.update_message));
        // Advancing the clock by three seconds runs the delayed step that hides the banner.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void newAppGetsGreyDotAndBannerRowThatSelectsIt() throws Exception {
        // Delta is installed and analysed after setUp, so it counts as a new app.
        install("com.example.delta", "Delta", "android.permission.CAMERA");
        CluefulManager.get().update();
        finishUpdate();
        open();

        // Alpha, Beta, banner, Delta, Gamma
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("Delta", text(row(3), R.id.app_row_name));
        assertEquals(R.drawable.dot_grey, dot(3));
        // Position 2 is the banner row and not an app; clicking it makes Delta the manager's
        // pendingApp.
        list.performItemClick(null, 2, 2);
        assertEquals("Delta", CluefulManager.instance.pendingApp.name);

        // Closing the banner removes its row, so the count drops from 5 to 4.
        row(2).findViewById(R.id.apps_banner_close).performClick();
        assertEquals(4, list.getAdapter().getCount());
    }

    /**
     * Installs the package, broadcasts PACKAGE_ADDED with a package: URI, runs the main looper so
     * receivers handle it, then waits for any analysis the broadcast starts.
     */
    private static void add(String pkg, String label, String... permissions) throws Exception {
        install(pkg, label, permissions);
        BDApplication.context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
        shadowOf(Looper.getMainLooper()).idle();
        finishUpdate();
    }

    @Test
    public void installedAppIsNotifiedWhenNotificationsAreOnAndOpensNewAppMode() throws Exception {
        SdkStore.prefs().edit().putInt(SdkStore.FEATURE_MASK, 32).commit();
        AppSession session = AppSession.getInstance();
        session.setLoggedIn(true);
        NotificationManager manager = BDApplication.context.getSystemService(NotificationManager.class);
        add("com.example.epsilon", "Epsilon");
        // Clueful notifications are not yet enabled, so installing Epsilon posts nothing under id
        // 397473.
        assertNull(shadowOf(manager).getNotification(397473));

        session.setCluefulNotificationsEnabled(true);
        // Delta requests two permissions, which gives the "2 privacy clues" text below.
        add("com.example.delta", "Delta", "android.permission.CAMERA", "android.permission.READ_CONTACTS");
        Notification notice = shadowOf(manager).getNotification(397473);
        assertEquals("New app Delta: 2 privacy clues", shadowOf(notice).getContentText());
        // Takes the intent wrapped in the notification's PendingIntent so that the test can start
        // the activity from it.
        Intent tap = shadowOf(notice.contentIntent).getSavedIntent();
        assertStarted(AppsActivity.class, tap);
        activity = Robolectric.buildActivity(AppsActivity.class, tap).setup().get();
        list = (ListView) activity.findViewById(R.id.apps_list);
        // Alpha, Beta, banner, Delta, Epsilon, Gamma
        assertEquals("Delta", text(row(3), R.id.app_row_name));
        // A default of 1 is passed, so the check passes only if the tap intent carries MODE 2.
        assertEquals(2, tap.getIntExtra("MODE", 1));
    }

    @Test
    public void filterFromTheDialogNarrowsTheListAndHeader() {
        open();
        View header = activity.findViewById(R.id.apps_fragment_header);
        header.findViewById(R.id.header_filter).performClick();
        // The filter button starts FilterDialog for a result, which is read back as the next
        // started activity.
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertStarted(FilterDialog.class, request);

        FilterDialog dialog = Robolectric.buildActivity(FilterDialog.class, request).setup().get();
        ListView filters = (ListView) dialog.findViewById(R.id.filter_list);
        // The count in brackets matches the two apps that remain after this filter is applied.
        assertEquals("Personal data (2)", filters.getAdapter().getItem(5));
        filters.performItemClick(null, 5, 5);
        // Passes the dialog's result intent back to the list activity, as the framework does on
        // return.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, shadowOf(dialog).getResultIntent());

        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Personal data", text(header, R.id.header_text));
        View filterHeader = activity.findViewById(R.id.filter_header);
        assertEquals(View.VISIBLE, filterHeader.getVisibility());
        // The count text and word agree: 2 gives "apps", and 1 gives "app" further down.
        assertEquals("2", text(filterHeader, R.id.filter_header_no));
        assertEquals("apps can read your personal data", text(filterHeader, R.id.filter_item_text));
        assertEquals("apps", text(filterHeader, R.id.filter_header_apps));

        header.performClick();
        request = shadowOf(activity).getNextStartedActivity();
        assertStarted(FilterDialog.class, request);
        // Clicking the header itself opens the dialog too; here the result is built by hand with a
        // FILTER extra instead of coming from the dialog.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("FILTER", 2147483646));

        assertEquals(1, list.getAdapter().getCount());
        assertEquals("1", text(filterHeader, R.id.filter_header_no));
        assertEquals("app has a high privacy risk", text(filterHeader, R.id.filter_item_text));
        assertEquals("app", text(filterHeader, R.id.filter_header_apps));
        // The count colour follows the filter: red for the high-risk filter.
        assertEquals(activity.getResources().getColor(R.color.red_dot),
                ((TextView) filterHeader.findViewById(R.id.filter_header_no)).getCurrentTextColor());
    }

    @Test
    public void onePaneOpensDetailsWhoseUninstallReturnsOk() {
        open();
        // With default qualifiers there is one pane, so a row click starts AppDetailsActivity
        // instead of showing details in place.
        list.performItemClick(null, 1, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertStarted(AppDetailsActivity.class, intent);

        AppDetailsActivity details = Robolectric.buildActivity(AppDetailsActivity.class, intent).setup().get();
        View pane = details.getWindow().getDecorView();
        assertEquals("Beta", text(pane, R.id.details_name));
        assertEquals(details.getString(R.string.clueful_risk_mediumlow), text(pane, R.id.details_risk));
        // Uninstall sends ACTION_DELETE with a package: URI for the shown app.
        details.findViewById(R.id.details_uninstall).performClick();
        Intent delete = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:com.example.beta", delete.getDataString());

        // A RESULT_OK from the delete screen finishes details and hands RESULT_OK back to its
        // caller.
        shadowOf(details).receiveResult(delete, Activity.RESULT_OK, null);
        assertTrue(details.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
    }

    /**
     * The "large" qualifier picks the two-pane layout, where details live in detailsFragment
     * inside the list activity.
     */
    @Test
    @Config(qualifiers = "large")
    public void twoPaneKeepsTheListAndUninstallMovesTheSelection() {
        open();
        // The first app is selected as soon as the list opens.
        assertEquals("Alpha", text(activity.detailsFragment.rootView, R.id.details_name));

        list.performItemClick(null, 2, 2);
        // In two panes a row click starts no activity and shows the details in place.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Gamma", text(activity.detailsFragment.rootView, R.id.details_name));

        activity.findViewById(R.id.details_uninstall).performClick();
        Intent delete = shadowOf(activity).getNextStartedActivity();
        assertEquals("package:com.example.gamma", delete.getDataString());
        shadowOf(activity).receiveResult(delete, Activity.RESULT_OK, null);

        // The last app is gone: the one before it is selected.
        assertEquals("Beta", activity.getSelectedApp().name);
        assertEquals("Beta", text(activity.detailsFragment.rootView, R.id.details_name));
    }

    @Test
    public void appActionsOpenAppInfoAndHelpOpens() {
        open();
        // Opens Alpha's details in a separate activity, since this test uses one pane.
        list.performItemClick(null, 0, 0);
        AppDetailsActivity details = Robolectric.buildActivity(AppDetailsActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();

        details.findViewById(R.id.details_actions).performClick();
        AlertDialog actions = ShadowAlertDialog.getLatestAlertDialog();
        // The first item in the actions dialog opens the system app details settings for that
        // package.
        shadowOf(actions).clickOnItem(0);
        Intent info = shadowOf(details).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, info.getAction());
        assertEquals("package:com.example.alpha", info.getDataString());

        // The help button sits on the list activity's header, not on the details screen.
        activity.findViewById(R.id.header_help_button).performClick();
        Dialog help = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.help_clueful_about), text(help.getWindow().getDecorView(), R.id.help_content));
        help.findViewById(R.id.help_btn_ok).performClick();
    }
}
