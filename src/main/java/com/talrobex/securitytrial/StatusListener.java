package com.talrobex.securitytrial;

import com.bd.android.shared.StateListener;

/**
 * Refreshes the dashboard when the watched status key changes.
 */
final class StatusListener implements StateListener {
    final BDMain activity;

    StatusListener(BDMain activity) {
        this.activity = activity;
    }

    @Override
    public void onStateChanged(String key) {
        activity.runOnUiThread(new DashboardRefresher(activity));
    }
}
