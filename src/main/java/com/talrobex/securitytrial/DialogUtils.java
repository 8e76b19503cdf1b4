/*
 * Gathers static UI and system helpers: posting and cancelling the app's notifications, one-button
 * alert dialogs, a device-admin check, an uninstall request, e-mail validation and a Play services
 * check. Every notification goes through post, which sets up the channel where needed and uses the
 * app icon and app name as its title.
 */
package com.talrobex.securitytrial;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Patterns;

import com.bd.android.shared.DeviceUtils;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.List;

public final class DialogUtils {
    /**
     * Both the text overload and the kind overload post under this id, so each replaces whatever
     * the other showed; the id overload can post under other ids.
     */
    static final int NOTIFICATION_ID = 8474;
    private static final String CHANNEL_ID = "status";

    public static void cancelNotification(int id) {
        NotificationManager manager = (NotificationManager) BDApplication.context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(id);
    }

    /** Posts the app's status notification with the given text; a tap opens the dashboard. */
    public static void showNotification(Context context, String text, boolean autoCancel, boolean ongoing) {
        Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        post(context, NOTIFICATION_ID, text, PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_IMMUTABLE), autoCancel, ongoing);
    }

    /** Posts the notification of the given kind (1: scanning on install is active) with the given intent. */
    public static void showNotification(Context context, int kind, PendingIntent intent) {
        // Any kind other than 1 posts nothing.
        if (kind == 1) {
            // Ongoing and not auto-cancelled, so it stays until
            // cancelNotification(NOTIFICATION_ID) runs or a new post under the same id replaces
            // it.
            post(context, NOTIFICATION_ID, context.getString(R.string.BDMain_notification_install_scanning_active), intent, false, true);
        }
    }

    /** Posts notification id with the given text; a tap runs the intent and removes it. */
    public static void showNotification(Context context, int id, String text, PendingIntent intent) {
        post(context, id, text, intent, true, false);
    }

    private static void post(Context context, int id, String text, PendingIntent intent, boolean autoCancel, boolean ongoing) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // Android 8.0 and later drop notifications that have no channel. Creating an existing
        // channel again changes nothing but its name, so calling this on every post keeps the
        // user's settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(R.drawable.icon).setContentTitle(context.getString(R.string.app_name))
                .setContentText(text).setContentIntent(intent).setAutoCancel(autoCancel).setOngoing(ongoing);
        manager.notify(id, builder.build());
    }

    public static boolean isDeviceAdmin(Context context, String packageName) {
        DevicePolicyManager manager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // getActiveAdmins returns null when no admin is active, hence the check.
        List<ComponentName> admins = manager.getActiveAdmins();
        if (admins != null) {
            for (ComponentName admin : admins) {
                // Matches by package only, so any admin component from that package counts.
                if (admin.getPackageName().equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Asks the system to uninstall the package; the answer comes back with request code 13. */
    public static void requestUninstall(Activity activity, String packageName) {
        activity.startActivityForResult(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName)), 13);
    }

    public static void showMessage(Activity activity, String message, boolean cancelable, boolean finishOnOk) {
        // A null title means the dialog shows no title.
        show(activity, null, message, cancelable, finishOnOk);
    }

    public static void showAlert(Activity activity, String message, boolean cancelable, boolean finishOnOk) {
        show(activity, activity.getString(R.string.app_name), message, cancelable, finishOnOk);
    }

    public static void showError(Activity activity, String message) {
        show(activity, activity.getString(R.string.error_title), message, true, false);
    }

    private static void show(final Activity activity, String title, String message, boolean cancelable, final boolean finishOnOk) {
        // The dialog has only an OK button. Back dismisses it only when cancelable is set, and
        // closing it that way never finishes the activity.
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setCancelable(cancelable)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (finishOnOk) {
                            activity.finish();
                        }
                    }
                }).show();
    }

    public static boolean isValidEmail(String email) {
        // Null gives false instead of failing; otherwise the whole string must match Android's
        // e-mail pattern, so surrounding spaces fail.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static String getIdentifier(Context context) {
        // The context is not used; the name comes from the SDK's DeviceUtils.
        return DeviceUtils.getDeviceName();
    }

    public static boolean canShowMap(Context context) {
        // 0 is ConnectionResult.SUCCESS; any other result, such as missing or outdated Play
        // services, gives false.
        return GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == 0;
    }
}
