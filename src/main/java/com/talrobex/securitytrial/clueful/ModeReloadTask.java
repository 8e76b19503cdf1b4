package com.talrobex.securitytrial.clueful;

import com.bitdefender.clueful.sdk.AnalyzedApp;

/** New-app mode: while an app is still being queried (state 1), analyses again after a pause. */
final class ModeReloadTask implements Runnable {
    private final AppsActivity activity;

    ModeReloadTask(AppsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        for (AnalyzedApp app : CluefulManager.get().installedApps) {
            if (app.state == 1) {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    return;
                }
                if (!activity.isFinishing())
                    CluefulManager.get().update();
                return;
            }
        }
    }
}
