/*
 * Shows a two-item dialog over an activity that implements AppActionsListener. The first item
 * opens the system app details screen for the app's package. The second hands the uninstall back
 * to the listener.
 */
package com.talrobex.securitytrial.clueful;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.bitdefender.clueful.sdk.AnalyzedApp;
import com.talrobex.securitytrial.R;

/** The app actions dialog: the system's app info screen, or uninstall. */
final class AppActions implements DialogInterface.OnClickListener {
    private final AnalyzedApp app;
    private final AppActionsListener listener;

    private AppActions(AnalyzedApp app, AppActionsListener listener) {
        this.app = app;
        this.listener = listener;
    }

    /** Opens the dialog in the given theme (0: the default) over the listener, which is the activity. */
    static void show(int theme, AnalyzedApp app, AppActionsListener listener) {
        // The listener must also be an Activity, or this cast throws ClassCastException.
        Activity activity = (Activity) listener;
        CharSequence[] items = {activity.getString(R.string.clueful_app_info), activity.getString(R.string.clueful_uninstall)};
        new AlertDialog.Builder(activity, theme)
                .setTitle(app.name)
                .setItems(items, new AppActions(app, listener))
                .show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the tapped item's index in items. 0 opens app info, and any other index, here
        // only 1, asks the listener to uninstall.
        if (which == 0) {
            // The package: URI built from the package name picks the app whose settings page
            // opens.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", app.packageName, null));
            ((Activity) listener).startActivity(intent);
        }
        else
            listener.uninstallSelected();
    }
}
