/*
 * Hosts the app list fragment and, when the layout has one, the details fragment, and passes the
 * selected app between them. It registers with CluefulManager so that update refresh and error
 * callbacks reach its handler. The filter comes from the launch intent's APPS_FILTER extra, is
 * replaced by onNewIntent or by the filter dialog's result, and the list fragment reads it back
 * through getFilter whenever it refreshes. Request code 1 covers both the details activity and the
 * system uninstall screen; request code 2 is the filter dialog. After each reload, onAppsLoaded
 * restores the selection by package name.
 */
package com.talrobex.securitytrial.clueful;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bd.android.shared.DeviceUtils;
import com.bitdefender.clueful.sdk.AnalyzedApp;
import com.bitdefender.clueful.sdk.SdkClient;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.talrobex.securitytrial.BDApplication;
import com.talrobex.securitytrial.R;
import com.talrobex.securitytrial.ui.HelpDialog;

import java.util.List;

public class AppsActivity extends FragmentActivity implements AppActionsListener, AppListListener, UpdateListener {

    /**
     * Filter id that AppsFragment reads through getFilter; Integer.MAX_VALUE, the default for a
     * missing extra, makes the fragment list every installed app.
     */
    int filter;

    AppsFragment appsFragment;
    /**
     * Null when the layout has no details pane; selectApp then opens AppDetailsActivity instead of
     * refreshing in place.
     */
    AppDetailsFragment detailsFragment;
    View header;

    /**
     * Gets message 1 from onUpdateRefresh and message 2 from onUpdateError, plus a delayed message
     * 3 from refreshUpdateBanner; what each message does is decided in AppsActivityHandler.
     */
    Handler handler = new AppsActivityHandler(this);

    private AnalyzedApp selectedApp;
    private Intent launchIntent;
    /**
     * Holds the package name of the selection across a reload so that onAppsLoaded can find the
     * app again by name; it is cleared once the match is used.
     */
    private String selectedPackage;

    /**
     * Stops a second FilterDialog from being started while one is open; any activity result resets
     * it.
     */
    private boolean filterDialogOpen = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        if (!DeviceUtils.isTablet(this))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        CluefulManager.instance.prepare();
        launchIntent = getIntent();

        // The filter is read before super.onCreate because the fragments created from the layout
        // call getFilter during their own setup.
        filter = launchIntent.getIntExtra("APPS_FILTER", Integer.MAX_VALUE);

        super.onCreate(savedInstanceState);

        // Set whole activity's layout
        setContentView(R.layout.apps_activity);

        // This is the "full mode" activity that controls 2 fragments so we
        // reference them
        appsFragment = (AppsFragment) getSupportFragmentManager().findFragmentById(R.id.apps_activity_fragment);
        detailsFragment = (AppDetailsFragment) getSupportFragmentManager().findFragmentById(R.id.apps_details_fragment);

        header = findViewById(R.id.header);
        ImageView iv = (ImageView) header.findViewById(R.id.header_icon);
        iv.setImageResource(R.drawable.icon_privacyadvisor_titlebar);
        TextView tv = (TextView) header.findViewById(R.id.header_text);
        tv.setText(R.string.privacy_advisor_title);

        View helpButton = header.findViewById(R.id.header_help_button);
        helpButton.setOnClickListener(new HelpClickListener(this));

        // Paired with removeListener in onDestroy so that the manager drops this activity when it
        // goes away.
        CluefulManager.instance.addListener(this);

        // An update starts only when the SDK reports stale data; otherwise the cached analysis is
        // shown as it is.
        if (!SdkClient.getInstance().isUpToDate())
            CluefulManager.instance.update();
    }

    @Override
    public void onBackPressed() {
        // Leaving the screen stops the manager, unless an update is still running.
        if (!CluefulManager.updating)
            CluefulManager.get().stop();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        CluefulManager.instance.removeListener(this);

        appsFragment = null;
        detailsFragment = null;

        // MODE defaults to 1. Boxing the filter makes remove match the value itself; on a List, a
        // bare int would pick the remove(int index) overload.
        if (launchIntent.getIntExtra("MODE", 1) == 2) {
            // Leaving the new-app mode: drop this filter from the manager
            CluefulManager.get().filters.remove(Integer.valueOf(filter));
        }

        super.onDestroy();
        System.gc();
    }

    @Override
    protected void onResume() {
        super.onResume();

        this.refreshUpdateBanner();
        CluefulManager.instance.resume();
    }

    /**
     * Chooses the banner from the manager's state. While updating, it shows the wait text with its
     * frame animation. If updateState is -2, it shows the connect text; any other nonzero state
     * shows the server-down text. Both of those post message 3 after 3000 ms. When the state is 0,
     * the banner is hidden, except on API 14 and 15, where message 3 is posted after 100 ms
     * instead.
     */
    final void refreshUpdateBanner() {
        CluefulManager cm = CluefulManager.instance;
        View updateLayout = this.findViewById(R.id.apps_activity_update_layout);
        TextView updateMsg = (TextView) updateLayout.findViewById(R.id.update_message);

        if (CluefulManager.updating) {
            updateLayout.setVisibility(View.VISIBLE);
            updateMsg.setText(R.string.cloud_wait);
            View loadingImage = updateLayout.findViewById(R.id.update_loading);
            // The update_loading view's background must be an AnimationDrawable, or this cast
            // throws.
            AnimationDrawable frameAnimation = (AnimationDrawable) loadingImage.getBackground();
            frameAnimation.start();
        }
        else {
            if (cm.updateState == -2) {
                updateLayout.setVisibility(View.VISIBLE);
                updateMsg.setText(R.string.connect_internet);
                handler.sendEmptyMessageDelayed(3, 3000);
            }
            else if (cm.updateState != 0) {
                updateLayout.setVisibility(View.VISIBLE);
                updateMsg.setText(R.string.server_down);
                handler.sendEmptyMessageDelayed(3, 3000);
            }
            else {
                if (Build.VERSION.SDK_INT == 14 || Build.VERSION.SDK_INT == 15)
                    handler.sendEmptyMessageDelayed(3, 100);
                else
                    updateLayout.setVisibility(View.GONE);
            }

            // Resetting updateState means the error is reported once; the next resume without a
            // new error hides the banner.
            cm.updateState = 0;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only the filter is taken from the new intent. launchIntent keeps the first intent, so
        // the MODE checks still see the original value.
        setFilter(intent.getIntExtra("APPS_FILTER", Integer.MAX_VALUE));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The guard is cleared for every result, including canceled results for request code 1.
        filterDialogOpen = false;

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // When the details pane exists, selectApp never starts an activity, so a
                    // request code 1 result here comes from the uninstall screen started by
                    // uninstallSelected.
                    if (detailsFragment != null) {
                        EasyTracker tracker = EasyTracker.getInstance(this);

                        // Risk levels 1 to 3 choose the screen name that is sent; any other level
                        // leaves the tracker's previous "&cd" value in place.
                        switch (detailsFragment.getRiskLevel()) {
                            case 1:
                                tracker.set("&cd", "clueful/uninstall_orange_app");
                                break;
                            case 2:
                                tracker.set("&cd", "clueful/uninstall_half_orange_app");
                                break;
                            case 3:
                                tracker.set("&cd", "clueful/uninstall_red_app");
                                break;
                        }

                        tracker.send(MapBuilder.createAppView()
                                .build());

                        List apps = appsFragment.getApps();

                        // The selection moves to the next app, or to the previous one if there is
                        // no next. For example, with [A,B,C] and C selected (index 2), 3 is not
                        // below 3, so B is chosen. With a single app, both tests fail, so the
                        // activity finishes. An app not in the list gives index -1, which selects
                        // the first app.
                        int index = apps.indexOf(selectedApp);
                        selectedApp = null;

                        if (index + 1 < apps.size())
                            selectedApp = (AnalyzedApp) apps.get(index + 1);
                        else if (index > 0)
                            selectedApp = (AnalyzedApp) apps.get(index - 1);

                        if (selectedApp != null) {
                            appsFragment.select(selectedApp);
                            detailsFragment.refresh();
                        }
                        else
                            finish();
                    }
                    break;
                case 2:
                    setFilter(data.getIntExtra("FILTER", Integer.MAX_VALUE));
                    break;
            }
        }
        else
            CluefulManager.instance.uninstalling = false;
    }

    @Override
    public final int getFilter() {
        return filter;
    }

    @Override
    public final void selectApp(AnalyzedApp app) {
        this.selectedApp = app;

        // If the details fragment isn't in this layout we start an activity
        // that contains the details fragment.
        if (detailsFragment == null) {
            // The selected app reaches AppDetailsActivity through CluefulManager.pendingApp, not
            // through an intent extra. Request code 1 is shared with the uninstall screen.
            Intent intent = new Intent(BDApplication.context, AppDetailsActivity.class);

            // The selected app is handed over through the manager
            CluefulManager.instance.pendingApp = app;

            startActivityForResult(intent, 1);
        }
        else {
            appsFragment.select(app);
            detailsFragment.refresh();
        }
    }

    @Override
    public final void onUpdateError() {
        // Posting to the handler runs the error handling on the thread that created the activity,
        // which is not necessarily the thread making this callback.
        handler.sendEmptyMessage(2);
    }

    @Override
    public final void onUpdateRefresh() {
        handler.sendEmptyMessage(1);
    }

    private void setFilter(int filter) {
        this.filter = filter;

        // appsFragment is null after onDestroy, so a late filter result only stores the value.
        if (appsFragment != null)
            appsFragment.refresh();
    }

    @Override
    public final AnalyzedApp getSelectedApp() {
        return selectedApp;
    }

    @Override
    public final void uninstallSelected() {
        CluefulManager.instance.uninstalling = true;
        // Requires a current selection; the package URI has the form package:<name>, which
        // ACTION_DELETE expects.
        Uri packageUri = Uri.fromParts("package", selectedApp.packageName, null);
        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageUri);

        try {
            startActivityForResult(uninstallIntent, 1);
        } catch (Exception e) {}
    }

    @Override
    public final void showAppActions() {
        AppActions.show(0, selectedApp, this);
    }

    @Override
    public final void onAppsLoaded(List apps) {
        // Rebuilds the selection after the list reloads. The previous app's package is remembered
        // and the current selection is cleared. With a details pane, the new list is searched for
        // that package; if it is absent, the loop ends at apps.size() and index 0 is used. Without
        // a details pane, selectedApp stays null and selectedPackage is kept for the next load.
        if (selectedApp != null)
            selectedPackage = selectedApp.packageName;
        this.selectedApp = null;
        if (apps.size() > 0) {
            if (detailsFragment != null) {
                int appIndex = 0;
                if (selectedPackage != null) {
                    for (appIndex = 0; appIndex < apps.size(); appIndex++) {
                        if (((AnalyzedApp) apps.get(appIndex)).packageName.equals(selectedPackage))
                            break;
                    }
                }
                if (appIndex == apps.size())
                    appIndex = 0;
                selectedApp = (AnalyzedApp) apps.get(appIndex);
                appsFragment.select(selectedApp);
                selectedPackage = null;
            }
            // In MODE 2, each non-empty load starts a new ModeReloadTask thread.
            if (launchIntent.getIntExtra("MODE", 1) == 2) {
                new Thread(new ModeReloadTask(this)).start();
            }
        }
        // The details pane is refreshed even when the list is empty, so it can reflect the missing
        // selection.
        if (detailsFragment != null)
            detailsFragment.refresh();
    }

    @Override
    public final void openFilterDialog() {
        if (!filterDialogOpen) {
            filterDialogOpen = true;

            Intent intent = new Intent(BDApplication.context, FilterDialog.class);
            startActivityForResult(intent, 2);
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Dialog id 3 shows HelpDialog through its own show call; the return value still comes
        // from the superclass.
        switch (id) {
            case 3:
                HelpDialog.show(this, getString(R.string.privacy_advisor_title), getString(R.string.help_clueful_about));
                break;
        }

        return super.onCreateDialog(id);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Report the activity start to analytics
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Report the activity stop to analytics
        EasyTracker.getInstance(this).activityStop(this);
    }
}
