package com.talrobex.securitytrial;

import android.os.AsyncTask;

import com.bd.android.shared.ai;

/**
 * Asks the licence server for the current licence, then redraws the dashboard's banner.
 */
final class LoadDataTask extends AsyncTask<Void, Void, Void> implements ai {
    final BDMain activity;

    LoadDataTask(BDMain activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... params) {
        BDApplication.licenseClient.requestLicense(this);
        return null;
    }

    @Override
    public void a(int resultCode) {
        activity.updateOrangeNotification();
    }
}
