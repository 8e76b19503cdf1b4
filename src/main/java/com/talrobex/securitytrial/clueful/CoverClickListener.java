package com.talrobex.securitytrial.clueful;

import android.view.View;

/** The cover over the list while an update runs: it takes the clicks and does nothing. */
final class CoverClickListener implements View.OnClickListener {
    CoverClickListener(AppsFragment fragment) {
    }

    @Override
    public void onClick(View v) {
    }
}
