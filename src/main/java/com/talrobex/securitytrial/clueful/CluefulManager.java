package com.talrobex.securitytrial.clueful;

import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;

import com.bd.android.shared.DeviceUtils;
import com.bitdefender.clueful.sdk.AnalyzedApp;
import com.bitdefender.clueful.sdk.AppFilter;
import com.bitdefender.clueful.sdk.Clue;
import com.bitdefender.clueful.sdk.SdkClient;
import com.talrobex.securitytrial.BDApplication;
import com.talrobex.securitytrial.DialogUtils;
import com.talrobex.securitytrial.R;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The privacy advisor's state, and the app's event table: one line per finished scan or update.
 */
public final class CluefulManager {
    public static CluefulManager instance;

    /** Filter ids of the apps whose top clue is low, medium or high risk. */
    static final int FILTER_LOW = 2147483644;
    static final int FILTER_MEDIUM = 2147483645;
    static final int FILTER_HIGH = 2147483646;

    /** True while an analysis runs. */
    public static volatile boolean updating;

    /** Result of the last update: 0 ok, -2 no network, any other value failed. */
    public int updateState;
    /** Privacy score, 0 to 100: 100 less the installed apps' mean top clue score in hundredths. */
    public int score = 100;
    public List<AnalyzedApp> installedApps = new ArrayList<>();
    /** The filter ids FilterDialog offers. */
    public final List<Integer> filters = new ArrayList<>();
    /** The app handed to AppDetailsActivity. */
    public AnalyzedApp pendingApp;
    /** Set while an uninstall prompt is open; the next resume analyses again. */
    public boolean uninstalling;
    /** The first app installed since the previous analysis, while its banner is to be shown. */
    public AnalyzedApp highlightPending;
    /** The installed package that the running analysis names in notification 397473, or null. */
    String newPackage;
    public SdkClient sdk = SdkClient.getInstance();

    private final List<UpdateListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final SQLiteOpenHelper events;

    public CluefulManager(Context context) {
        events = new SQLiteOpenHelper(context, "events.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, time INTEGER, message TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static CluefulManager get() {
        return instance;
    }

    public void addEvent(String message) {
        ContentValues values = new ContentValues();
        values.put("time", System.currentTimeMillis());
        values.put("message", message);
        events.getWritableDatabase().insert("events", null, values);
    }

    /** The logged events, newest first: each the formatted date and the message. */
    public List<String[]> getEvents() {
        List<String[]> result = new ArrayList<>();
        DateFormat format = DateFormat.getDateTimeInstance();
        Cursor cursor = events.getReadableDatabase().query("events", new String[] {"time", "message"},
                null, null, null, null, "time DESC, _id DESC");
        try {
            while (cursor.moveToNext()) {
                result.add(new String[] {format.format(new Date(cursor.getLong(0))), cursor.getString(1)});
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    public void clearEvents() {
        events.getWritableDatabase().delete("events", null, null);
    }

    /** Fills the filter list on first use: the three risk filters, then the engine's. */
    public void prepare() {
        if (filters.isEmpty()) {
            filters.add(FILTER_HIGH);
            filters.add(FILTER_MEDIUM);
            filters.add(FILTER_LOW);
            for (AppFilter filter : sdk.getFilters())
                filters.add(filter.id);
        }
    }

    /**
     * Without a network sets updateState -2 and tells the listeners at once. Otherwise analyses the
     * installed apps on a background thread and reports on the main thread.
     */
    public void update() {
        if (!DeviceUtils.isNetworkAvailable(BDApplication.context)) {
            updateState = -2;
            for (UpdateListener listener : listeners)
                listener.onUpdateError();
            return;
        }
        if (updating)
            return;
        updating = true;
        new Thread(() -> {
            List<AnalyzedApp> apps = null;
            try {
                apps = sdk.analyze();
                addEvent(BDApplication.context.getString(R.string.clueful_event_analysed, apps.size()));
            } catch (RuntimeException e) {
            }
            List<AnalyzedApp> result = apps;
            mainHandler.post(() -> finishUpdate(result));
        }).start();
    }

    private void finishUpdate(List<AnalyzedApp> apps) {
        updating = false;
        if (apps == null) {
            updateState = -1;
            for (UpdateListener listener : listeners)
                listener.onUpdateError();
            return;
        }
        updateState = 0;
        installedApps = apps;
        highlightPending = null;
        int total = 0;
        for (AnalyzedApp app : apps) {
            total += topScore(app);
            if (app.state == 4 && highlightPending == null)
                highlightPending = app;
            if (app.packageName.equals(newPackage))
                notifyNewApp(app);
        }
        newPackage = null;
        score = apps.isEmpty() ? 100 : 100 - Math.round(total / (apps.size() * 100f));
        for (UpdateListener listener : listeners)
            listener.onUpdateRefresh();
    }

    /** Notification 397473 names the new app and its clue count; its tap opens the apps list in new-app mode. */
    private static void notifyNewApp(AnalyzedApp app) {
        Context context = BDApplication.context;
        Intent open = new Intent(context, AppsActivity.class).putExtra("MODE", 2).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        DialogUtils.showNotification(context, 397473, context.getString(R.string.clueful_new_app_notification, app.name, app.clues.length),
                PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_IMMUTABLE));
    }

    /** Leaving the apps list: the handed-over app and the new-app banner are dropped. */
    public void stop() {
        pendingApp = null;
        highlightPending = null;
    }

    /** Back from an uninstall prompt: the apps are analysed again. */
    public void resume() {
        if (uninstalling) {
            uninstalling = false;
            update();
        }
    }

    public void addListener(UpdateListener listener) {
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public void removeListener(UpdateListener listener) {
        listeners.remove(listener);
    }

    /** The risk filters, the engine's filter with this id, or null. */
    public AppFilter getFilterInfo(int id) {
        Context context = BDApplication.context;
        switch (id) {
            case FILTER_LOW:
                return new AppFilter(id, context.getString(R.string.clueful_low_risk),
                        context.getString(R.string.clueful_low_risk_one), context.getString(R.string.clueful_low_risk_many));
            case FILTER_MEDIUM:
                return new AppFilter(id, context.getString(R.string.clueful_medium_risk),
                        context.getString(R.string.clueful_medium_risk_one), context.getString(R.string.clueful_medium_risk_many));
            case FILTER_HIGH:
                return new AppFilter(id, context.getString(R.string.clueful_high_risk),
                        context.getString(R.string.clueful_high_risk_one), context.getString(R.string.clueful_high_risk_many));
        }
        for (AppFilter filter : sdk.getFilters()) {
            if (filter.id == id)
                return filter;
        }
        return null;
    }

    /**
     * The installed apps in a filter: by top clue score for the risk filters (high above 7000,
     * medium above 2000, low the rest), else those with a clue of that filter bit.
     */
    public List<AnalyzedApp> getAppsForFilter(int id) {
        List<AnalyzedApp> result = new ArrayList<>();
        for (AnalyzedApp app : installedApps) {
            int top = topScore(app);
            boolean match = false;
            switch (id) {
                case FILTER_LOW:
                    match = top <= 2000;
                    break;
                case FILTER_MEDIUM:
                    match = top > 2000 && top <= 7000;
                    break;
                case FILTER_HIGH:
                    match = top > 7000;
                    break;
                default:
                    for (Clue clue : app.clues) {
                        if ((clue.filterMask & id) != 0)
                            match = true;
                    }
            }
            if (match)
                result.add(app);
        }
        return result;
    }

    /** The app's highest clue score (its first clue), 0 without clues. */
    static int topScore(AnalyzedApp app) {
        return app.clues.length > 0 ? app.clues[0].score : 0;
    }
}
