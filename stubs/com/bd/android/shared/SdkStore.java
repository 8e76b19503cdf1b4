// Stand-in helper: the one SharedPreferences file in which the vendor SDK stand-ins keep their state.
package com.bd.android.shared;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

public final class SdkStore {
    public static final String FEATURE_MASK = "feature_mask";

    public static SharedPreferences prefs() {
        return ActivityThread.currentApplication().getSharedPreferences("bd_sdk", Context.MODE_PRIVATE);
    }
}
