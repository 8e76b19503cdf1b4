/*
 * Defers an update check: run passes the stored UpdateChecker and Context to
 * UpdateChecker.checkForUpdate, so the check can be posted to a thread or handler.
 */
package com.talrobex.securitytrial;

import android.content.Context;

final class UpdateCheckRunnable implements Runnable {
    private final UpdateChecker checker;
    private final Context context;

    UpdateCheckRunnable(UpdateChecker checker, Context context) {
        this.checker = checker;
        this.context = context;
    }

    @Override
    public void run() {
        UpdateChecker.checkForUpdate(checker, context);
    }
}
