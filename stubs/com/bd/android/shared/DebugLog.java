// Stand-in for the vendor SDK's debug logger: writes to the Android log.
package com.bd.android.shared;

import android.util.Log;

public final class DebugLog {
    public static void log(String message) {
        Log.d("BDAPP", message);
    }
}
