package com.talrobex.securitytrial.clueful;

import android.view.View;

/** The list header, which shows the filter: opens the filter dialog. */
final class FragmentHeaderClickListener implements View.OnClickListener {
    private final AppsFragment fragment;

    FragmentHeaderClickListener(AppsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.listener.openFilterDialog();
    }
}
