// Stand-in for the vendor SDK's device helpers, answered from the Android framework.
package com.bd.android.shared;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

public final class DeviceUtils {
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String getDeviceName() {
        return SdkStore.prefs().getString("device_name", Build.MODEL);
    }

    public static void setDeviceName(String name) {
        SdkStore.prefs().edit().putString("device_name", name).apply();
    }

    public static boolean isTablet(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }
}
