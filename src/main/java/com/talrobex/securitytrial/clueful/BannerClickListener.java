package com.talrobex.securitytrial.clueful;

import android.view.View;

/** The new-apps banner's close button: the banner is dropped and the list reloaded. */
final class BannerClickListener implements View.OnClickListener {
    private final AppsFragment fragment;

    BannerClickListener(AppsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        CluefulManager.get().highlightPending = null;
        fragment.refresh();
    }
}
