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

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {
    private HttpServer server;
    private final AtomicInteger requests = new AtomicInteger();

    private void serveNewestVersion(final String version) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/version", exchange -> {
            requests.incrementAndGet();
            byte[] body = version.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        AppSession.getInstance().setUpdateUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/version");
    }

    @Before
    public void runTasksInPlace() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** Fires the daily alarm as the system would and lets the check run to its end. */
    private List<Notification> fireAlarm() {
        Context context = BDApplication.context;
        new AlarmReceiver().onReceive(context, new Intent(context, AlarmReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void newerVersionPostsTheUpdateNotification() throws Exception {
        serveNewestVersion("2");

        List<Notification> posted = fireAlarm();

        assertEquals(1, posted.size());
        assertEquals(BDApplication.context.getString(R.string.update_available),
                shadowOf(posted.get(0)).getContentText().toString());
    }

    @Test
    public void sameOrOlderVersionPostsNothing() throws Exception {
        serveNewestVersion("1");

        assertTrue(fireAlarm().isEmpty());
        assertEquals(1, requests.get());
    }

    @Test
    public void noNetworkSendsNoRequest() throws Exception {
        serveNewestVersion("2");
        ConnectivityManager manager = (ConnectivityManager) BDApplication.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);

        assertTrue(fireAlarm().isEmpty());
        assertEquals(0, requests.get());
    }
}
