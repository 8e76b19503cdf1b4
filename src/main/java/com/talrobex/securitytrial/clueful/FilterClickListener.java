package com.talrobex.securitytrial.clueful;

import android.view.View;

/** The header's filter button: opens the filter dialog. */
final class FilterClickListener implements View.OnClickListener {
    private final AppsFragment fragment;

    FilterClickListener(AppsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.listener.openFilterDialog();
    }
}
