/*
 * Handles messages on the main looper, so the intro activity's views can be touched whatever
 * thread sent the message. Code 1 opens the apps screen and finishes the intro. Code 2 swaps the
 * loading view for the error layout. Any other code is ignored.
 */
package com.talrobex.securitytrial.clueful;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.talrobex.securitytrial.R;

/** 1: the data is ready, the apps list opens; 2: the update failed, the error layout shows. */
final class IntroHandler extends Handler {
    private final CluefulIntroActivity activity;

    IntroHandler(CluefulIntroActivity activity) {
        // Binding to the main looper is what lets handleMessage change views safely.
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                activity.startActivity(new Intent(activity.getApplicationContext(), AppsActivity.class));
                activity.finish();
                break;
            case 2:
                activity.findViewById(R.id.main_loading).setVisibility(View.GONE);
                activity.findViewById(R.id.main_error_layout).setVisibility(View.VISIBLE);
                break;
        }
    }
}
