// Stand-in for the analytics library's tracker: nothing is sent, each hit is written to the Android log.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class EasyTracker {
    private static final String TAG = "Analytics";
    private static EasyTracker instance;
    private final Map<String, String> fields = new HashMap<String, String>();

    /** The one tracker. */
    public static synchronized EasyTracker getInstance(Context context) {
        if (instance == null)
            instance = new EasyTracker();
        return instance;
    }

    /** Activity start. */
    public void activityStart(Activity activity) {
        Log.i(TAG, "start " + activity.getClass().getName());
    }

    /** Activity stop. */
    public void activityStop(Activity activity) {
        Log.i(TAG, "stop " + activity.getClass().getName());
    }

    /** Sets a field sent with every later hit. */
    public synchronized void set(String key, String value) {
        fields.put(key, value);
    }

    /** Sends a hit: the set fields plus the hit's own. */
    public synchronized void send(Map<String, String> hit) {
        Map<String, String> all = new HashMap<String, String>(fields);
        all.putAll(hit);
        Log.i(TAG, "hit " + all);
    }
}
