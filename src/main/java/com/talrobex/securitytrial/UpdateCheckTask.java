/*
 * Sends the package name to the checker's update URL on a background thread; onPostExecute then
 * compares the answer with the checker's versionCode on the UI thread.
 */
package com.talrobex.securitytrial;

import android.os.AsyncTask;

import com.bd.android.shared.ServerConnection;
import com.bd.android.shared.ServerConnectionBuilder;
import com.bd.android.shared.ServerRequest;
import com.bd.android.shared.ServerResponse;

/**
 * Asks the update URL for the newest versionCode of this package; when it is newer than the
 * installed one, the update notification is posted.
 */
final class UpdateCheckTask extends AsyncTask<Void, Void, Integer> {
    private final UpdateChecker checker;

    UpdateCheckTask(UpdateChecker checker) {
        this.checker = checker;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        ServerConnection connection = new ServerConnectionBuilder().setUrl(checker.settings.getUpdateUrl()).build();
        ServerRequest request = new ServerRequest(connection);
        request.addParameter("package", checker.context.getPackageName());
        ServerResponse response = connection.send(request);
        // Any status other than 200, and any body that is not a whole number, yields 0, which is
        // never newer than an installed versionCode above 0.
        if (response.statusCode != 200) {
            return 0;
        }
        try {
            return Integer.parseInt(response.content.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    protected void onPostExecute(Integer newestVersion) {
        // For example, a body of "42\n" trims to 42: against versionCode 41 the callback gets 200,
        // and against 42 nothing happens.
        if (newestVersion > checker.versionCode) {
            new AlarmReceiverCallback(new AlarmReceiver(), checker.context).a(200);
        }
    }
}
