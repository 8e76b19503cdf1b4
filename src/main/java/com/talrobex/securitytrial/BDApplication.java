package com.talrobex.securitytrial;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.bd.android.shared.RegistrationClient;
import com.talrobex.securitytrial.clueful.CluefulManager;
import com.talrobex.securitytrial.clueful.NewAppReceiver;

import org.acra.ACRA;
import org.acra.annotation.ReportsCrashes;

/**
 * Application object holding the shared settings store and the SDK clients. Crash reports stay off
 * until the user allows them on the EULA page; no form URI is set, so none is ever sent.
 */
@ReportsCrashes(formKey = "")
public class BDApplication extends Application {
    public static Context context;
    public static AppSession state;
    public static AppSession statusMonitor;
    public static com.bd.android.shared.LicenseManager licenseClient;
    public static RegistrationClient registrationClient;

    @Override
    public void onCreate() {
        super.onCreate();
        ACRA.init(this);
        context = getApplicationContext();
        state = new AppSession(context);
        statusMonitor = state;
        licenseClient = com.bd.android.shared.LicenseManager.getInstance();
        registrationClient = new RegistrationClient();
        CluefulManager.instance = new CluefulManager(context);
        IntentFilter added = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        added.addDataScheme("package");
        registerReceiver(new NewAppReceiver(), added);
    }
}
