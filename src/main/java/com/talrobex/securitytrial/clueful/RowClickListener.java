package com.talrobex.securitytrial.clueful;

import android.view.View;

import com.bitdefender.clueful.sdk.AnalyzedApp;

/** A row's arrow: selects the app in its tag. */
final class RowClickListener implements View.OnClickListener {
    private final AppsFragment fragment;

    RowClickListener(AppsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.listener.selectApp((AnalyzedApp) v.getTag());
    }
}
