package com.talrobex.securitytrial;

/**
 * Redraws the malware status and the dashboard tiles on the UI thread.
 */
final class DashboardRefresher implements Runnable {
    final BDMain activity;

    DashboardRefresher(BDMain activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.dashboardAdapter != null) {
            activity.refreshMalwareStatus();
            activity.dashboardAdapter.notifyDataSetChanged();
        }
    }
}
