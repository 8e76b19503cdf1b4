// Stand-in for the vendor SDK's obfuscated utility class: logging and device queries.
package com.bd.android.shared;

import android.content.Context;
import android.util.Log;

public final class i_2 {
    public static void a(String tag, String message) {
        Log.d(tag, message);
    }

    public static boolean c(Context context) {
        return DeviceUtils.isNetworkAvailable(context);
    }

    public static String g() {
        return DeviceUtils.getDeviceName();
    }
}
