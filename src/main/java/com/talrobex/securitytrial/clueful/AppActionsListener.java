package com.talrobex.securitytrial.clueful;

import com.bitdefender.clueful.sdk.AnalyzedApp;

/** What AppDetailsFragment and AppActions ask of their activity. */
public interface AppActionsListener {
    AnalyzedApp getSelectedApp();

    void uninstallSelected();

    void showAppActions();
}
