// Stand-in for the vendor SDK's remote error logger: no server here, so it writes to the Android log,
// and only while the user has allowed error reports.
package com.bd.android.shared;

import android.util.Log;

public final class CloudLogger {
    private static boolean enabled;

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    public static void log(String message) {
        if (enabled) {
            Log.e("CloudLogger", message);
        }
    }
}
