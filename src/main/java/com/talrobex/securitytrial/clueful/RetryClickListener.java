/*
 * Swaps the error layout back for the loading view, restarts that view's background animation and
 * asks the manager for a fresh update.
 */
package com.talrobex.securitytrial.clueful;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import com.talrobex.securitytrial.R;

/** The intro's Retry: back to the loading animation and a new update. */
final class RetryClickListener implements View.OnClickListener {
    private final CluefulIntroActivity activity;

    RetryClickListener(CluefulIntroActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.findViewById(R.id.main_error_layout).setVisibility(View.GONE);
        View loading = activity.findViewById(R.id.main_loading);
        loading.setVisibility(View.VISIBLE);
        ((AnimationDrawable) loading.getBackground()).start();
        CluefulManager.get().update();
    }
}
