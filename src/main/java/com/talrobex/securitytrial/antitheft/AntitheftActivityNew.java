/*
 * Hosts the anti-theft controls in two tabs, web and SMS, joined to one ViewPager through
 * AntitheftTabsAdapter. refreshState gathers the SDK's settings and the device's telephony, SIM,
 * location and background-data state into public fields that the tab fragments read; until it
 * runs, those fields keep their defaults. verify sends protected actions through the base class's
 * password check, and dialog 3663 tells the user that the session is not ready.
 */
package com.talrobex.securitytrial.antitheft;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.widget.TabHost;

import com.talrobex.securitytrial.R;

/**
 * The anti-theft screen: a web controls tab and an SMS controls tab over one pager. The fragments
 * read the state fields below, which refreshState fills.
 */
public class AntitheftActivityNew extends BaseAntitheftActivity implements ConfirmationHandler {
    static final int SESSION_DIALOG = 3663;

    /**
     * Set only by refreshState; until then each is false.
     */
    public boolean antitheftEnabled, accountRegistered, antitheftSuspended, passwordSet;
    public boolean smsCommandsEnabled, trustedNumberSet, geolocateEnabled, lockEnabled, wipeEnabled;
    public boolean locationServicesEnabled, backgroundDataEnabled, c2dmRegistered;
    public boolean previewsEnabled = false, previewsLoaded = false;
    /** 1 SMS usable, 2 no telephony, 4 SIM absent, 5 SIM not ready. */
    public int setupState;
    /** 1 when the device has telephony, so the SMS previews apply. */
    public int featureMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.antitheft);
        // Icon 0 leaves the header icon as the layout defines it, and false hides the help button.
        setupTitleBar(false, 0, R.string.antitheft_title);

        TabHost tabHost = (TabHost) findViewById(android.R.id.tabhost);
        tabHost.setup();
        // antitheftSdk comes from the base class; tabs appear in the order they are added, web
        // first.
        AntitheftTabsAdapter tabsAdapter = new AntitheftTabsAdapter(this, tabHost, (ViewPager) findViewById(R.id.antitheft_pager), antitheftSdk);
        tabsAdapter.addTab(tabHost.newTabSpec("web").setIndicator(getString(R.string.antitheft_tab_web)), WebControlsFragment.class);
        tabsAdapter.addTab(tabHost.newTabSpec("sms").setIndicator(getString(R.string.antitheft_tab_sms)), SmsControlsFragment.class);
        previewsEnabled = true;
        previewsLoaded = true;
    }

    @SuppressWarnings("deprecation")
    public void refreshState() {
        antitheftEnabled = antitheftSdk.isEnabled();
        accountRegistered = antitheftSdk.isRegistered();
        // The SDK keeps no suspension flag.
        antitheftSuspended = false;
        passwordSet = antitheftSdk.isPasswordSet();

        boolean telephony = getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
        int simState = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getSimState();
        // Checked in order. No telephony gives 2 whatever the SIM state. With telephony, an absent
        // SIM gives 4, any other not-ready state, such as PIN required, gives 5, and only
        // SIM_STATE_READY gives 1.
        if (!telephony)
            setupState = 2;
        else if (simState == TelephonyManager.SIM_STATE_ABSENT)
            setupState = 4;
        else if (simState != TelephonyManager.SIM_STATE_READY)
            setupState = 5;
        else
            setupState = 1;
        // Independent of the SIM: a phone with no SIM still gets featureMode 1 alongside
        // setupState 4.
        featureMode = telephony ? 1 : 0;

        smsCommandsEnabled = antitheftSdk.getSmsCommandsEnabled();
        // Only presence is tested, so any non-null number counts as set.
        trustedNumberSet = antitheftSdk.getTrustedNumber() != null;
        geolocateEnabled = antitheftSdk.getGeolocateEnabled();
        lockEnabled = antitheftSdk.getLockEnabled();
        wipeEnabled = antitheftSdk.getWipeEnabled();

        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // It is enough that either the GPS or the network provider is on.
        locationServicesEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // getBackgroundDataSetting is deprecated, hence the suppression on the method.
        backgroundDataEnabled = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getBackgroundDataSetting();
        // A status is reported only when push registration failed.
        c2dmRegistered = antitheftSdk.getC2dmStatus() == null;
    }

    /** A locked toggle asks for the PIN before it switches. */
    public void verify(boolean clearOnCancel, ActionCallback callback) {
        // clearOnCancel and callback pass unchanged to the base class's runWithPassword, which
        // decides when the callback runs.
        runWithPassword(clearOnCancel, callback);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Any other id falls through to the base class's dialogs.
        if (id != SESSION_DIALOG) {
            return super.onCreateDialog(id);
        }
        // The OK button has a null listener, so pressing it only closes the dialog.
        return new AlertDialog.Builder(this).setMessage(R.string.antitheft_session_not_ready)
                .setPositiveButton(R.string.ok, null).create();
    }
}
