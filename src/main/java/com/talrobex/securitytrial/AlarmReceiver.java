/*
 * Schedules a daily broadcast back to this receiver and cancels it through a matching
 * PendingIntent. Each delivery goes to a new UpdateChecker, and sendUpdateNotification posts the
 * update-available text as the app's status notification.
 */
package com.talrobex.securitytrial;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Daily alarm that runs the update check.
 */
public class AlarmReceiver extends BroadcastReceiver {

    public static void scheduleAlarms(Context context) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC does not wake a sleeping device, and the inexact timing lets the system batch the
        // alarm; the first run comes about a day after scheduling.
        manager.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY,
                AlarmManager.INTERVAL_DAY, alarmIntent(context));
    }

    public static void cancelAlarms() {
        AlarmManager manager = (AlarmManager) BDApplication.context.getSystemService(Context.ALARM_SERVICE);
        manager.cancel(alarmIntent(BDApplication.context));
    }

    /**
     * Request code 0 and the same explicit intent give every call a matching PendingIntent, which
     * is what lets cancel find the alarm that scheduleAlarms set.
     */
    private static PendingIntent alarmIntent(Context context) {
        return PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmReceiver.class), PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        new UpdateChecker().onReceive(context, intent);
    }

    void sendUpdateNotification(Context context) {
        DialogUtils.showNotification(context, context.getString(R.string.update_available), true, false);
    }
}
