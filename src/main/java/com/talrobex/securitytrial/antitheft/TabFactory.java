package com.talrobex.securitytrial.antitheft;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

/**
 * The tabs only switch the pager, so each tab's own content is an empty view.
 */
final class TabFactory implements TabHost.TabContentFactory {

    private final Context context;

    TabFactory(Context context) {
        this.context = context;
    }

    public final View createTabContent(String tag) {
        View view = new View(context);
        view.setMinimumWidth(0);
        view.setMinimumHeight(0);
        return view;
    }
}
