package com.talrobex.securitytrial.clueful;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talrobex.securitytrial.AppSession;
import com.talrobex.securitytrial.LicenseManager;

/**
 * An app was installed: with the user logged in, the privacy advisor (feature 32) enabled and its
 * notifications on, the manager analyses again and names the new app in notification 397473.
 */
public class NewAppReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        LicenseManager license = LicenseManager.getInstance();
        if (license.isLoggedIn() && license.isFeatureEnabled(32) && AppSession.getInstance().isCluefulNotificationsEnabled()) {
            CluefulManager.get().newPackage = intent.getData().getSchemeSpecificPart();
            CluefulManager.get().update();
        }
    }
}
