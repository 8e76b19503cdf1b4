package com.talrobex.securitytrial.clueful;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.bitdefender.clueful.sdk.AnalyzedApp;
import com.talrobex.securitytrial.R;

/** The details pane on its own, for the one-pane layout; the app comes from the manager's pendingApp. */
public class AppDetailsActivity extends FragmentActivity implements AppActionsListener {

    private AnalyzedApp selectedApp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        selectedApp = CluefulManager.instance.pendingApp;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_details_activity);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An uninstall is passed on to AppsActivity; any other result clears the flag.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
        else
            CluefulManager.instance.uninstalling = false;
    }

    @Override
    public final AnalyzedApp getSelectedApp() {
        return selectedApp;
    }

    @Override
    public final void uninstallSelected() {
        CluefulManager.instance.uninstalling = true;
        Uri packageUri = Uri.fromParts("package", selectedApp.packageName, null);
        startActivityForResult(new Intent(Intent.ACTION_DELETE, packageUri), 1);
    }

    @Override
    public final void showAppActions() {
        AppActions.show(0, selectedApp, this);
    }
}
