package com.talrobex.securitytrial.clueful;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.talrobex.securitytrial.R;

/**
 * 1 (refreshed) and 2 (failed) both end an update: the cover over the list goes. The list itself is
 * refreshed by the activity's handler.
 */
final class AppsFragmentHandler extends Handler {
    private final AppsFragment fragment;

    AppsFragmentHandler(AppsFragment fragment) {
        super(Looper.getMainLooper());
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        if (fragment.rootView != null && !CluefulManager.updating)
            fragment.rootView.findViewById(R.id.appsfragment_cover).setVisibility(View.GONE);
    }
}
