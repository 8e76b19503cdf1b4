package com.talrobex.securitytrial.clueful;

import com.bitdefender.clueful.sdk.AnalyzedApp;

import java.util.List;

/** What AppsFragment asks of its activity. */
public interface AppListListener {
    int getFilter();

    void selectApp(AnalyzedApp app);

    void onAppsLoaded(List apps);

    void openFilterDialog();
}
