/*
 * Reacts to a broadcast by posting an UpdateCheckRunnable, built from this receiver and the
 * context, to the main looper. checkForUpdate stores the context and the AppSession on the given
 * checker, and only when a network is available reads the app's own versionCode and starts an
 * UpdateCheckTask. Without a context or a network it does nothing.
 */
package com.talrobex.securitytrial;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.Log;

import com.bd.android.shared.DeviceUtils;

/*
 * UpdateChecker : BroadcastReceiver used to check for application updates
 */
public class UpdateChecker extends BroadcastReceiver {

	Context context = null;

	int versionCode = 0;

	AppSession settings = null;

	static void checkForUpdate(UpdateChecker checker, Context context) {
		if (context != null) {
			checker.context = context;
			checker.settings = AppSession.getInstance();

			// only check when a network connection is available
			if (DeviceUtils.isNetworkAvailable(context)) {
				try {
					checker.versionCode = checker.context.getPackageManager().getPackageInfo(checker.context.getPackageName(), 0).versionCode;
				} catch (PackageManager.NameNotFoundException e) {
					// If the package info can't be found, versionCode falls back to 0 and the
					// update task still starts.
					checker.versionCode = 0;
				}
				new UpdateCheckTask(checker).execute();
			}
		}
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {

		Log.d("BDAPP", "main.UpdateChecker onReceive");

		// This is run in the UI Thread.
		new Handler(context.getMainLooper()).post(new UpdateCheckRunnable(this, context));
	}
}
