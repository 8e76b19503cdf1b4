// Stand-in for the analytics library's tracker: nothing is sent, each hit is written to the Android log.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class p_2 {
    private static final String TAG = "Analytics";
    private static p_2 instance;
    private final Map<String, String> fields = new HashMap<String, String>();

    /** The one tracker. */
    public static synchronized p_2 a(Context context) {
        if (instance == null)
            instance = new p_2();
        return instance;
    }

    /** Activity start. */
    public void a(Activity activity) {
        Log.i(TAG, "start " + activity.getClass().getName());
    }

    /** Activity stop. */
    public void a() {
        Log.i(TAG, "stop");
    }

    /** Sets a field sent with every later hit. */
    public synchronized void a(String key, String value) {
        fields.put(key, value);
    }

    /** Sends a hit: the set fields plus the hit's own. */
    public synchronized void a(Map<String, String> hit) {
        Map<String, String> all = new HashMap<String, String>(fields);
        all.putAll(hit);
        Log.i(TAG, "hit " + all);
    }
}
