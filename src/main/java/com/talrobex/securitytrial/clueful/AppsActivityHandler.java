package com.talrobex.securitytrial.clueful;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.talrobex.securitytrial.R;

/** 1: update done, refresh the list and the banner; 2: update failed, show the banner; 3: hide it. */
final class AppsActivityHandler extends Handler {
    private final AppsActivity activity;

    AppsActivityHandler(AppsActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                activity.refreshUpdateBanner();
                if (activity.appsFragment != null)
                    activity.appsFragment.refresh();
                break;
            case 2:
                // A refresh in onResume may already have shown this error and reset the state.
                if (CluefulManager.instance.updateState != 0)
                    activity.refreshUpdateBanner();
                break;
            case 3:
                activity.findViewById(R.id.apps_activity_update_layout).setVisibility(View.GONE);
                break;
        }
    }
}
