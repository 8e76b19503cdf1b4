/*
 * A click asks the activity to show its managed dialog with id 3; the clicked view is not used.
 */
package com.talrobex.securitytrial.clueful;

import android.view.View;

/** The header's help button: dialog 3 of AppsActivity. */
final class HelpClickListener implements View.OnClickListener {
    private final AppsActivity activity;

    HelpClickListener(AppsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showDialog(3);
    }
}
