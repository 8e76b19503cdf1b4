/*
 * Tests the privacy advisor's intro activity and provides helpers the list tests import:
 * resetManager, install, finishUpdate and assertStarted. install registers a PackageInfo with a
 * label and requested permissions in Robolectric's package manager; finishUpdate polls the static
 * CluefulManager.updating flag while running main-looper tasks, so work posted by the background
 * analysis gets delivered. The tests check that a first visit analyses and then forwards to
 * AppsActivity while a later visit forwards at once, and that without a network the error layout
 * appears until retry runs the analysis.
 */
package com.talrobex.securitytrial.clueful;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import com.talrobex.securitytrial.BDApplication;
import com.talrobex.securitytrial.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;

@RunWith(RobolectricTestRunner.class)
public class CluefulIntroActivityTest {

    /** Each test's application has a fresh manager; the static flag is reset. */
    static void resetManager() {
        CluefulManager.updating = false;
    }

    /**
     * An empty permissions vararg installs an app that requests nothing, as Gamma does in the list
     * tests.
     */
    static void install(String pkg, String label, String... permissions) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.requestedPermissions = permissions;
        shadowOf(BDApplication.context.getPackageManager()).installPackage(info);
    }

    /** Waits for the background analysis and runs what it posts. */
    static void finishUpdate() throws InterruptedException {
        // At most 500 rounds of 10 ms, about five seconds, then it stops without failing; idling
        // each round lets main-thread steps run while the flag stays set.
        for (int i = 0; i < 500 && CluefulManager.updating; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One last idle runs whatever was posted as the flag cleared, and runs pending tasks even
        // when the flag was never set.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void assertStarted(Class<?> expected, Intent started) {
        // Matches the explicit component's class name, so only intents aimed at a specific class
        // pass.
        assertEquals(expected.getName(), started.getComponent().getClassName());
    }

    @Before
    public void setUp() {
        resetManager();
        install("com.example.alpha", "Alpha", "android.permission.SEND_SMS");
    }

    @Test
    public void analysesThenOpensTheAppsListAndLaterGoesStraightThere() throws Exception {
        CluefulIntroActivity intro = Robolectric.buildActivity(CluefulIntroActivity.class).setup().get();
        finishUpdate();

        assertStarted(AppsActivity.class, shadowOf(intro).getNextStartedActivity());
        assertTrue(intro.isFinishing());
        assertEquals("Alpha", CluefulManager.instance.installedApps.get(0).name);
        // Each event is an array whose element 1 holds the message text.
        assertEquals("Privacy Advisor analysed 1 apps", CluefulManager.instance.getEvents().get(0)[1]);

        CluefulIntroActivity again = Robolectric.buildActivity(CluefulIntroActivity.class).setup().get();
        assertStarted(AppsActivity.class, shadowOf(again).getNextStartedActivity());
        assertTrue(again.isFinishing());
        // Waits out any update still flagged before the test ends.
        finishUpdate();
    }

    @Test
    public void withoutNetworkShowsTheErrorAndRetryAnalyses() throws Exception {
        ConnectivityManager connectivity = BDApplication.context.getSystemService(ConnectivityManager.class);
        ShadowConnectivityManager shadow = shadowOf(connectivity);
        // Keeps the connected network info so that it can be restored before retrying.
        NetworkInfo connected = connectivity.getActiveNetworkInfo();
        shadow.setActiveNetworkInfo(null);

        CluefulIntroActivity intro = Robolectric.buildActivity(CluefulIntroActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, intro.findViewById(R.id.main_error_layout).getVisibility());
        assertEquals(View.GONE, intro.findViewById(R.id.main_loading).getVisibility());
        assertNull(shadowOf(intro).getNextStartedActivity());
        // After the offline attempt the manager's updateState reads -2.
        assertEquals(-2, CluefulManager.instance.updateState);

        shadow.setActiveNetworkInfo(connected);
        // Retry hides the error at once, before the analysis has finished.
        intro.findViewById(R.id.main_retry_button).performClick();
        assertEquals(View.GONE, intro.findViewById(R.id.main_error_layout).getVisibility());
        finishUpdate();

        assertStarted(AppsActivity.class, shadowOf(intro).getNextStartedActivity());
    }
}
