/*
 * Shows the application's label and version name on the about screen, both read from the
 * PackageManager entry for the app's own package, under a header with the app icon and a hidden
 * help button.
 */
package com.talrobex.securitytrial;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The about screen: the app's name and version.
 */
public class AboutActivity extends BaseHelpActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        setupTitleBar(false, R.drawable.icon, R.string.AboutActivity_title);

        try {
            // Flags 0 are enough here, since only versionName and applicationInfo are read and
            // both come with the basic PackageInfo.
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            ((TextView) findViewById(R.id.about_app_name)).setText(info.applicationInfo.loadLabel(getPackageManager()));
            ((TextView) findViewById(R.id.about_version)).setText(getString(R.string.AboutActivity_version, info.versionName));
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed.
        }
    }
}
