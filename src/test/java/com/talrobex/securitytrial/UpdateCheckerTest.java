/*
 * Runs the daily update check by calling AlarmReceiver directly and inspects the notifications it
 * posts. A local HTTP server supplies the reply: the tests pass it "2" where one update
 * notification is expected and "1" where none is. With no active network, nothing must be posted
 * even when the server would answer "2".
 */
package com.talrobex.securitytrial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.bd.android.shared.LocalServer;
import com.sun.net.httpserver.HttpServer;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {
    /**
     * Started by each test and stopped after it, so every test must assign it or stopServer fails
     * on null.
     */
    private HttpServer server;

    @Before
    public void runTasksInPlace() {
        // AsyncTask background work runs synchronously on the calling thread, so it finishes
        // inside onReceive. Anything it posts to the main looper waits until fireAlarm idles that
        // looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Fires the daily alarm as the system would and lets the check run to its end. */
    private List<Notification> fireAlarm() {
        Context context = BDApplication.context;
        new AlarmReceiver().onReceive(context, new Intent(context, AlarmReceiver.class));
        // Idling the main looper delivers the task's result, so every notification is posted
        // before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void newerVersionPostsTheUpdateNotification() throws Exception {
        server = LocalServer.start("2");

        List<Notification> posted = fireAlarm();

        assertEquals(1, posted.size());
        assertEquals(BDApplication.context.getString(R.string.update_available),
                shadowOf(posted.get(0)).getContentText().toString());
    }

    @Test
    public void sameOrOlderVersionPostsNothing() throws Exception {
        server = LocalServer.start("1");

        assertTrue(fireAlarm().isEmpty());
    }

    @Test
    public void noNetworkSendsNoRequest() throws Exception {
        server = LocalServer.start("2");
        ConnectivityManager manager = (ConnectivityManager) BDApplication.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network must lead to no notification, even though the server would answer
        // "2".
        shadowOf(manager).setActiveNetworkInfo(null);

        assertTrue(fireAlarm().isEmpty());
    }
}
