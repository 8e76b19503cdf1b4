/*
 * Runs the app's main screen, which takes one of three paths at creation: the license agreement,
 * the dashboard for a logged-in user, or device naming and login. The dashboard joins a grid of
 * feature tiles, a drawer listing detections from the shared MalwareScanner, a status header and a
 * trial or renewal banner. Scan callbacks reach the screen through onScanStateChanged, which posts
 * a DashboardRefresher to the UI thread, and refreshMalwareStatus rebuilds the header and prunes
 * the detection list from the current threat mask. Taps on tiles, detections, the banner and the
 * premium dialog go through onClick and onItemClick, and a locked feature opens the premium dialog
 * instead. Login and uninstall round trips come back through onActivityResult under their request
 * codes.
 */
package com.talrobex.securitytrial;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bd.android.shared.CloudLogger;
import com.bd.android.shared.DeviceUtils;
import com.bd.android.shared.FeatureChecker;
import com.bd.android.shared.StateListener;
import com.bitdefender.scanner.ScannerSettings;
import com.bitdefender.websecurity.WebSecurityManager;
import com.talrobex.securitytrial.antimalware.DetectionResult;
import com.talrobex.securitytrial.antimalware.MalwareListAdapter;
import com.talrobex.securitytrial.antimalware.MalwareNotifier;
import com.talrobex.securitytrial.antimalware.MalwareScanListener;
import com.talrobex.securitytrial.antimalware.MalwareScanner;
import com.talrobex.securitytrial.antimalware.MalwareActivity;
import com.talrobex.securitytrial.antitheft.AntitheftActivityNew;
import com.talrobex.securitytrial.applock.ApplockListActivity;
import com.talrobex.securitytrial.clueful.CluefulIntroActivity;
import com.talrobex.securitytrial.login.DeviceNameActivity;
import com.talrobex.securitytrial.websecurity.WebSecurityActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.acra.ACRA;

/**
 * Acts as the grid's item listener and as a scan listener, and overrides the base class's onClick
 * so that any view it does not handle falls through to the base class.
 */
public class BDMain extends BaseHelpActivity implements AdapterView.OnItemClickListener, MalwareScanListener
{
    /**
     * Set only in the dashboard branch of onCreate and stays null on the agreement and login
     * screens.
     */
    private GridView dashboardGrid = null;
    DashboardGridAdapter dashboardAdapter = null;
    Dialog antitheftWarningDialog = null;
    /**
     * Set to true at the end of the dashboard setup so that the first onResume skips repeating the
     * refresh onCreate has just done. That onResume then clears it, so every later resume
     * refreshes.
     */
    private boolean skipResumeRefresh = false;
    /**
     * Copied from AppSession in refreshMalwareStatus, together with scanDone. The threats header
     * click reads both to choose between opening the scanner and toggling the drawer.
     */
    private boolean fullScanNotDone = false;
    private boolean scanDone = false;
    private ListView malwareList = null;
    private Button acceptEulaButton = null;
    private Button refuseEulaButton = null;
    LicenseManager licenseManager = LicenseManager.getInstance();
    private static final int REQUEST_LOGIN = 12;
    MalwareListAdapter malwareAdapter = null;
    /**
     * Filled from the scanner's detected items and handed to malwareAdapter. Each removal in this
     * class is followed by notifyDataSetChanged so the drawer list shows the change.
     */
    ArrayList malwareItems = null;
    MalwareScanner malwareScanner = null;
    private Drawer dashboardDrawer = null;
    /**
     * True between onResume and onPause. Scan callbacks refresh the screen only while it is set.
     */
    private boolean resumed = false;
    
    /**
     * Request code for the trip to the security settings made when a detected package is a device
     * admin; onActivityResult retries the uninstall under it.
     */
    private static final int REQUEST_UNINSTALL = 13;
    /**
     * Id of the scan notification, which onCreate cancels when the scan service is not running.
     */
    private static final int SCAN_NOTIFICATION_ID = 8474;
    
    private View orangeNotification = null;
    private ImageView orangeNotificationStar = null;
    private ImageButton orangeNotificationDismiss = null;
    private TextView orangeNotificationText = null;
    
    /**
     * Looked up in refreshMalwareStatus, not in onCreate, so applyStatusLevel does nothing until
     * the first status refresh has run.
     */
    private ImageView statusImage = null;
    private TextView statusTitle = null;
    private StatusListener statusListener = null;
    
    /**
     * Points at the premium dialog on screen. Its cancel and dismiss listeners reset it to null,
     * and a new dialog replaces it on every showPremiumDialog call.
     */
    Dialog premiumDialog = null;
    
    private FeatureChecker sharedHelper = null;
    
    /**
     * Holds the package picked for uninstall across the settings round trip so that
     * onActivityResult can retry it.
     */
    private String pendingPackageName = null;
	
	private ProgressDialog progressDialog = null;
	
	private StateListener sharedListener = new StatusListener(this);
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        sharedHelper = FeatureChecker.getInstance (this);
        
        // License data is reloaded only when the network is up, the session is registered and the
        // license status is neither -1 nor 8. The sync time is updated together with the reload.
        if (DeviceUtils.isNetworkAvailable (getApplicationContext())) 
        {
            int licenseStatus = AppSession.getInstance().getLicenseStatus();
            if (licenseStatus != -1
                    && true == AppSession.getInstance().isRegistered() && licenseStatus != 8)
            {
                new LoadDataTask(this).execute();
                AppSession.getInstance().updateSyncTime();
            }
        }

        // A scan notification left over from an earlier run is removed when no scan service is
        // active.
        if (false == MalwareNotifier.isScanServiceRunning(this)) {
			DialogUtils.cancelNotification(SCAN_NOTIFICATION_ID);
		}

        //check EULA accept
        if (false == AppSession.getInstance().isEulaAccepted()) {
            // Agreement not yet accepted: only the agreement layout is shown, and its accept and
            // refuse buttons are handled in onClick.
            setContentView(R.layout.eula_first);
            setupTitleBar(false, 0, 0);

            acceptEulaButton = (Button) findViewById(R.id.btn_acceptEula);
            acceptEulaButton.setOnClickListener(this);
            refuseEulaButton = (Button) findViewById(R.id.btn_refuseEula);
            refuseEulaButton.setOnClickListener(this);

            WebView eulaWebView = (WebView) findViewById(R.id.eula_webView2);
            eulaWebView.getSettings().setSupportZoom(false);
            eulaWebView.setOnLongClickListener(new EulaLongClickListener(this));

            // The root asset names are joined into one string and searched for "eula_" plus the
            // language code. For example, language "de" loads eula_de.html when such a name is
            // present, and any other language falls back to eula.html.
            String currentLanguage = Locale.getDefault().getLanguage();

            try {
                AssetManager assets = getResources().getAssets();
                if (assets != null) {
                    String[] result = assets.list("");
                    if(Arrays.toString(result).contains("eula_" + currentLanguage)) {
                        eulaWebView.loadUrl("file:///android_asset/eula_" + currentLanguage + ".html");
                    } else {
                        eulaWebView.loadUrl("file:///android_asset/eula.html");
                    }
                }
            } catch (IOException ex) {
                // leave blank
            }
        } else if( licenseManager.isLoggedIn()) {
            // Logged-in branch: builds the dashboard, banner and detection drawer.
            setContentView(R.layout.main);
            setupTitleBar(false, 0, 0);

			findViewById(R.id.relativeLayoutThreats).setOnClickListener(this);
			
 	        orangeNotification = findViewById(R.id.main_orange_notification);
 	        orangeNotificationStar = (ImageView) findViewById(R.id.orange_notification_star);
 	        orangeNotificationDismiss = (ImageButton) findViewById(R.id.orange_notification_dismiss_button);
 	        orangeNotificationText = (TextView) findViewById(R.id.orange_notification_text);

            // The text container is guarded because the layout may not contain it; when present, a
            // tap on it opens registration.
            View textContainer = findViewById(R.id.orange_notification_textcontainer);
            if (textContainer != null)
            {
                textContainer.setOnClickListener(this);
            }

            // The listener added here is removed again in onDestroy.
            malwareScanner = MalwareScanner.getInstance();
            malwareScanner.addListener(this);
			dashboardDrawer = (Drawer)findViewById(R.id.main_dashboard_drawer);					
			malwareItems = malwareScanner.getDetectedItems();
			malwareAdapter = new MalwareListAdapter(this, this, malwareItems);
			malwareList = (ListView) findViewById(R.id.main_malware_list);
			malwareList.setAdapter(malwareAdapter);
			// The START_WITH_DRAWER_OPEN extra opens the detection drawer straight away.
			// restartActivity reuses this intent, so the extra survives a restart.
			Intent intent = getIntent();
			if (null != intent && intent.hasExtra("START_WITH_DRAWER_OPEN") && intent.getBooleanExtra("START_WITH_DRAWER_OPEN", false)){
				dashboardDrawer.open();
			}

            dashboardGrid = (GridView)findViewById(R.id.gridViewMainDashboard);
            dashboardAdapter = new DashboardGridAdapter(this);

            dashboardGrid.setAdapter(dashboardAdapter);
            dashboardGrid.setOnItemClickListener(this);
			dashboardGrid.setVerticalSpacing(1);
			dashboardGrid.setHorizontalSpacing(1);
			
			// Both refreshes are posted through runOnUiThread. Setting skipResumeRefresh stops the
			// onResume that follows creation from doing the same work again.
			refreshDashboard();
			skipResumeRefresh = true;

			refreshDashboard();
			updateOrangeNotification();
			try
			{
			    // Each setting is read and written back with the same value, which reapplies its
			    // current state. The two scanner settings are touched only when feature bits 4 and
			    // 8 are enabled. Any exception is swallowed so that the dashboard still comes up.
			    boolean webOn = WebSecurityManager.getInstance().isEnabled();
			    WebSecurityManager.getInstance().setEnabled(webOn);
			    
			    if (sharedHelper.isFeatureEnabled(4)) 
			    {
			        boolean scOn = ScannerSettings.getInstance().isScanOnInstallEnabled();
			        ScannerSettings.getInstance().setScanOnInstallEnabled(scOn);
	            }
			    if (sharedHelper.isFeatureEnabled(8)) 
                {
                    boolean afOn = ScannerSettings.getInstance().isStorageScanEnabled();
                    ScannerSettings.getInstance().setStorageScanEnabled(afOn);
                }
			} 
			catch (Exception e) 
			{
			}
			statusListener = new StatusListener (this);
			// The listener is keyed by the status key from AppSession.
			BDApplication.statusMonitor.addListener(AppSession.getInstance().getStatusKey(), statusListener, true);

        }
        	else 
        {
            // Not logged in: a MISC_RELOGIN action first shows the relogin notice, and then device
            // naming is started for a result under REQUEST_LOGIN.
            String action = getIntent().getAction();
            if ((null != action) && (action.equals("MISC_RELOGIN")))
            {
                DialogUtils.showNotification(this, getString(R.string.RegistrationActivity_Relogin_Message), true, false);
            }
            
            Intent i = new Intent(this, DeviceNameActivity.class);
            // A cancelled login finishes this activity.
            startActivityForResult(i, REQUEST_LOGIN);
        }
    }
    
    /**
     * Sets the header's text colour and icon for the level. It is a no-op while statusImage or
     * statusTitle is still null.
     */
    private void applyStatusLevel(ThreatLevel level) {
        if (null != statusImage && null != statusTitle) {
            switch (level) {
                case OK:
                    statusTitle.setTextColor(getResources().getColor(R.color.primary_text_green));
                    statusImage.setImageResource(R.drawable.stat_ok);
                    break;
                case MALWARE:
                    statusTitle.setTextColor(getResources().getColor(R.color.primary_text_red));
                    statusImage.setImageResource(R.drawable.stat_malware);
                    break;
                case WARNING:
                    statusTitle.setTextColor(getResources().getColor(R.color.primary_text_yellow));
                    statusImage.setImageResource(R.drawable.stat_issue);
                    break;
            }
        }
    }
    
    /**
     * Takes the threat mask from MalwareNotifier.getThreatTypeMask. Bit 1 overrides all other bits
     * and shows the unsafe text in red. Otherwise the colour is yellow and the text follows the
     * order 8, then 2, then 4; for example, flags 6 (2|4) show the aggressive adware text. With
     * flags 0, only the colour changes and the previous text stays.
     */
    private void updateStatusText(int flags){
    	if((flags & 1) != 0){
            statusTitle.setText(R.string.DashboardListAdapter_device_not_safe);
            applyStatusLevel(ThreatLevel.MALWARE);
    	} else {            
            applyStatusLevel(ThreatLevel.WARNING);
            if((flags & 8) != 0) {	    
                // Uses the plural string only when malwareItems holds more than two entries.
                statusTitle.setText(malwareItems.size() > 2 ? R.string.DashboardListAdapter_pua_found_n : R.string.DashboardListAdapter_pua_found_1);
            } else if((flags & 2) != 0) {
                statusTitle.setText(R.string.DashboardListAdapter_aggressive_adware_found);
            } else if((flags & 4) != 0){
                statusTitle.setText(R.string.DashboardListAdapter_adware_found);
            } 
    	}
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 1 finishes on cancel and otherwise restarts to rebuild the screen.
        switch (requestCode) {
            // Request 1 is not started from this class.
            case 1:
                if (resultCode == RESULT_CANCELED) {
                    finish();
                } else {
                    restartActivity();
                }
                break;
	        case REQUEST_LOGIN:
	            if (resultCode == RESULT_CANCELED) {
	                finish();
	        	}
	            break;
	        // Back from the security settings: the uninstall is requested only when the package is
	        // still installed and is no longer a device admin. If it is still an admin, nothing
	        // happens.
	        case REQUEST_UNINSTALL:
	            if (PackageChecker.isPackageInstalled(this.pendingPackageName)) {
		            if (!DialogUtils.isDeviceAdmin(this, this.pendingPackageName)) {
		            	DialogUtils.requestUninstall(this, this.pendingPackageName);
		            }
	            }
	            break;
        }
    }
    
    /**
     * Posts the work to the UI thread so that scan callbacks may call it from any thread.
     * runOnUiThread runs the refresher at once when the caller is already on the UI thread.
     */
    private synchronized void refreshDashboard()
    {
    	runOnUiThread(new DashboardRefresher(this));
    }
    
    /**
     * Does nothing unless the banner views exist, which is true only on the dashboard layout. The
     * banner starts visible, and then the trial mode, the license type and the remaining days
     * decide its text or hide it.
     */
    final void updateOrangeNotification()
    {
        if ((null != orangeNotification) && (null != orangeNotificationText))
        {
            orangeNotification.setVisibility(View.VISIBLE);
            if (null != orangeNotificationStar)
            {                        
                orangeNotificationStar.setVisibility(View.VISIBLE);
            }
            
            if (null != orangeNotificationDismiss)
            {
                orangeNotificationDismiss.setVisibility(View.VISIBLE);
                orangeNotificationDismiss.setOnClickListener(this);
            }
            
            // Days left on the license. In trial mode the trial stage picks the message; outside
            // it, only the day count is used.
            int remainingDays = LicenseManager.getRemainingDays();
            int trialState = TrialInfo.TrialState.getStage();
            if (TrialInfo.TrialState.trialMode) // When true, is Trial
            {
                // The user has hidden the trial notice, so no stage text is shown.
                if (AppSession.getInstance().isTrialNoticeHidden ())
                {
                    orangeNotification.setVisibility(View.GONE);
                }
                else
                {
                    // Stages 1 to 4 and -1 depend on the days left: 1 day shows the one-day text,
                    // 10 days shows the count text with 10, and 20 days hides the banner. Any
                    // stage that is not listed also hides it.
                    switch(trialState)
                    {
                    
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case -1:
                        if (1 == remainingDays)
                        {
                            orangeNotificationText.setText(getString(R.string.dashboard_notification_trial_2_3_4_1_day));
                        }
                        else if (remainingDays <= 14)
                        {
                            orangeNotificationText.setText(getString(R.string.dashboard_notification_trial_2_3_4_x_days, remainingDays));
                        }
                        else
                        {
                            orangeNotification.setVisibility(View.GONE);
                        }
                        break;
                    
                    // The stages from here on map to fixed strings, with no day count in them.
                    case 9:
                        orangeNotificationText.setText(getString(R.string.dashboard_notification_trial_expired));
                        break;
                    case 5:
                    case 6:
                        orangeNotificationText.setText(getString(R.string.dashboard_notification_trial_5_6));
                      break;
                    case 7:
                    case 8:
                        orangeNotificationText.setText(getString(R.string.dashboard_notification_trial_7_8));
                        break;
                    
                    case 11:
                    case 13:
                    case 14:
                        orangeNotificationText.setText(getString(R.string.dashboard_notification_renew_1_3_4));
                        break;
                    case 12:
                        orangeNotificationText.setText(getString(R.string.dashboard_notification_renew_2));
                        break;
                    
                    case 15:
                    case 16:
                    case 17:
                        orangeNotificationText.setText(getString(R.string.dashboard_notification_renew_5_6_7));
                        break;
                    case 18:
                    case 19:
                    case 20:
                        orangeNotificationText.setText(getString(R.string.dashboard_notification_renew_8_9_10));
                        break;
                    case 21:
                        orangeNotificationText.setText(getString(R.string.dashboard_notification_renew_expired_zombie));
                        break;
                    default:
                        orangeNotification.setVisibility(View.GONE);
                    
                    }

                }
            }
            else if (false == LicenseManager.isTrialLicense())
            {                    
                // Not in trial mode and not a trial license. With 1 to 14 days left, the banner
                // shows the days-left text without the star; for example, 7 days uses the count
                // string with 7. Zero or fewer days shows the upgrade text with the star, and more
                // than 14 days hides the banner.
                if ((0 < remainingDays) && (remainingDays <= 14))
                {
                    orangeNotificationStar.setVisibility(View.GONE);
                    orangeNotificationDismiss.setVisibility(View.VISIBLE);
                    orangeNotificationDismiss.setOnClickListener(this);
                    if (1 == remainingDays)
                    {
                        orangeNotificationText.setText(getString(R.string.dashboard_notification_days_left_1_day));
                    }
                    else
                    {
                        orangeNotificationText.setText(getString(R.string.dashboard_notification_days_left_x_days, remainingDays));
                    }
                    
                    // Tapping the text opens registration in extend mode, as handled in onClick.
                    findViewById(R.id.orange_notification_textcontainer).setOnClickListener(this);
                }
                else if (0 >= remainingDays)
                {
                    orangeNotificationStar.setVisibility(View.VISIBLE);
                    orangeNotificationDismiss.setVisibility(View.VISIBLE);
                    orangeNotificationDismiss.setOnClickListener(this);
                    orangeNotificationText.setText(R.string.dashboard_notification_upgrade_to_premium);
                    
                    findViewById(R.id.orange_notification_textcontainer).setOnClickListener(this);
                }
                else if (null != orangeNotification)
                {
                    orangeNotification.setVisibility(View.GONE);
                }
            }
            else
            {
                // A trial license outside trial mode shows no banner.
                if (null != orangeNotification)
                {
                    orangeNotification.setVisibility(View.GONE);
                }
            }
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches from the shared scanner so that it stops calling back into this finished
        // activity.
        if (null != malwareScanner) {
            malwareScanner.removeListener (this);
        }
        // When license flag 8 is set, a notification is posted as the screen closes. SDK 10 and
        // below use the icon overload with an empty PendingIntent; newer versions use the text
        // overload.
        if (licenseManager.hasFlag(8)) {
            if (DeviceUtils.getSdkVersion() <= 10) {
				DialogUtils.showNotification(this, 1, PendingIntent.getActivity(this, 0, new Intent(), 0));
			} else {
				DialogUtils.showNotification(this, getString(R.string.BDMain_notification_install_scanning_active), true, false);
			}
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        
		// From now on, scan callbacks no longer refresh the screen; onResume refreshes it on
		// return.
		resumed = false;
    }
    
    @Override
    protected void onStop() {
        super.onStop();
    }
    
    @Override
    protected void onStart() {
        super.onStart();
    }
    
    @Override
    protected void onRestart() {
        super.onRestart();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        resumed = true;
        // Only a logged-in session has a dashboard to refresh. The agreement and login screens
        // skip this block.
        if (true == licenseManager.isLoggedIn()) {
            
            setupTitleBar(false, 0, 0);

            if (!skipResumeRefresh) {
            	refreshDashboard();
            	updateOrangeNotification();
            } else {
				skipResumeRefresh = false;
			}

            // Redraws the tiles so that feature availability changes since the last visit appear.
            if (null != dashboardAdapter) {
                dashboardAdapter.notifyDataSetChanged();
		    }
        }
    }
    
    @Override
    public void onClick(View v) {
        Drawer drawer = null;

        switch(v.getId()){
            case R.id.btn_refuseEula:
                finish();
                break;
            case R.id.btn_acceptEula:

            	// The checkbox controls crash and cloud reporting. Checked turns on CloudLogger
            	// and sets the ACRA enable flag, unchecked does the opposite, and system log
            	// collection is switched off in both cases. Any failure is logged and the
            	// acceptance still goes ahead.
            	try{
	        		CheckBox cb = (CheckBox)findViewById(R.id.eula_first_accept_checkbox);
	                SharedPreferences settings = ACRA.getACRASharedPreferences();
	                SharedPreferences.Editor preferencesEditor = settings.edit();
	        		
	        		if( cb.isChecked() )
	        		{
	        			CloudLogger.setEnabled(true);
	        			preferencesEditor.putBoolean("acra.enable", true);
	        			preferencesEditor.putBoolean("acra.disable", false);
	        			preferencesEditor.putBoolean("acra.syslog.enable", false);
	        			preferencesEditor.commit();
	        		}
	        		else
	        		{
	        			CloudLogger.setEnabled(false);
	        			preferencesEditor.putBoolean("acra.enable", false);
	        			preferencesEditor.putBoolean("acra.disable", true);
	        			preferencesEditor.putBoolean("acra.syslog.enable", false);
	        			preferencesEditor.commit();
	        		}
            	} catch( Exception e )
            	{
                    CloudLogger.log("Error CheckSendReportToCloud - BDMain: " + e.toString());
            	}
            	
                // Restarting makes onCreate run again, now past the agreement, so it moves on to
                // the dashboard or to login.
                AppSession.getInstance().acceptEula();
                restartActivity();
                break;

            	case R.id.relativeLayoutThreats:
            		// Needs feature bit 14. When no scan has been done and a full scan is still
            		// pending, the scanner opens; otherwise the detection drawer toggles.
            		if (sharedHelper.isFeatureEnabled(14))
            		{
		            	if ((false == scanDone) && (true == fullScanNotDone))
		            	{
		                	startActivity(new Intent(this, MalwareActivity.class));
		            	}
		            	else
		            	{
		            		drawer = (Drawer)findViewById(R.id.main_dashboard_drawer);
		            		if (null != drawer)
		            		{
		            			drawer.toggle();
		            		}
		            	}
            		}
            		else
            		{
            		    showPremiumDialog(0);
            		}
                	break;
	            // The banner text opens registration in extend mode.
	            case R.id.orange_notification_textcontainer: {
	            	Intent intent = new Intent(this, RegistrationActivity3.class);
	                intent.putExtra("START_FOR_EXTEND", true);
	                
	                startActivity(intent);
	            	} break;
	            
	            // Hides the banner only until the next refresh, because updateOrangeNotification
	            // makes it visible again on a later resume.
	            case R.id.orange_notification_dismiss_button:
	                if (null != orangeNotification)
	                {
	                    orangeNotification.setVisibility(View.GONE);
	                }
	                break;
            
                case R.id.btnUninstall:
                    // The button's tag holds its row position in malwareItems. Entries with a file
                    // path are files on storage, and entries without one are installed packages.
                    int clickedPos = (Integer) v.getTag();
                    if ((0 <= clickedPos) && (null != malwareItems.get(clickedPos))) {
                        if (null != ((DetectionResult) malwareItems.get(clickedPos)).filePath) {
                            final String apkFilePath = ((DetectionResult) malwareItems
                                    .get(clickedPos)).filePath;
                            File f = new File(apkFilePath);
                            int status = MalwareNotifier.getSdCardState();
                            
                            // Deletion is offered only in storage states 1 and 2.
                            if ((status == 2)
                                    || (status == 1)) {
                                if (f.exists()) {
                                    // The file exists, so a confirmation dialog is shown;
                                    // DeleteConfirmListener receives the file, the row and the
                                    // path so it can delete the file and update the list.
                                    new AlertDialog.Builder(this)
                                            .setIcon(R.drawable.icon_dialog)
                                            .setTitle(R.string.app_name)
                                            .setMessage(
                                                    String.format(
                                                            getString(R.string.MalwareActivity_deleteSDCard_message),
                                                            MalwareNotifier.getFileName(apkFilePath)))
                                            .setPositiveButton(
                                            		getString(R.string.MalwareActivity_deleteSDCard_OK),
                                                    new DeleteConfirmListener(this, f, clickedPos, apkFilePath))
                                            .setNegativeButton(getString(R.string.MalwareActivity_deleteSDCard_CANCEL), null).show();
                                } else {
                                    // The file is already gone: the entry is dropped from the list
                                    // and from the scanner, then the header and drawer are
                                    // refreshed and a toast names the missing file.
                                    malwareItems.remove(clickedPos);
                                    malwareScanner.removeDetection(apkFilePath);
                                    refreshMalwareStatus();
                                    malwareAdapter.notifyDataSetChanged();
                                    Toast.makeText(
                                            BDMain.this,
                                            String.format(getString(R.string.scan_sd_mount_file_not_exist),
                                                    MalwareNotifier.getFileName(apkFilePath)),
                                            Toast.LENGTH_LONG).show();
                                }
                            } else {
                                // storage is unmounted or shared with a PC
                                Toast.makeText(BDMain.this,
                                        getString(R.string.scan_sd_mount_file_unmounted),
                                        Toast.LENGTH_LONG).show();
                            }

                        } else {
            				// The package is remembered for the REQUEST_UNINSTALL result. A device
            				// admin first goes to the security settings, other packages get an
            				// uninstall request, and a package that is no longer installed is
            				// simply removed from the list.
            				DetectionResult detectionResult = (DetectionResult) malwareItems.get(clickedPos);
            				pendingPackageName = detectionResult.packageName;
            				
	            			if (PackageChecker.isPackageInstalled(pendingPackageName)) {
	            			    if (DialogUtils.isDeviceAdmin(this, pendingPackageName)) {
	            				    removeDeviceAdmin(pendingPackageName);
	            			    } else {
	            				    DialogUtils.requestUninstall(this, pendingPackageName);
	            			    }
	            			} else {
	            				malwareItems.remove(detectionResult);
				            	refreshMalwareStatus();
				                malwareAdapter.notifyDataSetChanged();
	            			}

                    	}
                    }

                    break;
                // These premium buttons exist only inside the premium dialog, so premiumDialog is
                // set while they can be tapped.
                case R.id.premium_button_activate:
                {
					Intent intent = new Intent(this, RegistrationActivity3.class);
					intent.putExtra("START_FOR_UPSELL", true);
					startActivity(intent);
					premiumDialog.dismiss();
				}
                break;
                case R.id.premium_button_get_av_free:
				{
        			// Opens the named antivirus package when it is installed; otherwise its store
        			// page opens as a new task. Either way, the dialog is dismissed.
        			if (PackageChecker.isPackageInstalled("com.bitdefender.antivirus")) {
                        Intent i = getPackageManager().getLaunchIntentForPackage("com.bitdefender.antivirus");
                        startActivity(i);
    				} else {
    					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.bitdefender.antivirus&referrer=utm_source%3DBMS%26utm_medium%3DBMS%26utm_campaign%3DBMS"));
    					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    			        startActivity(intent);
    				}
					premiumDialog.dismiss();
				}
                break;
                case R.id.premium_button_later:
                {
					premiumDialog.dismiss();
				}
                break;
                
            // Any other view id goes to the base activity's handler.
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Grid items are Integer tile ids. Each id checks its own feature bit and opens the
        // premium dialog with the same id when the bit is off. Id 6 opens the event viewer without
        // a check, and ids that are not listed do nothing.
        Integer clickedItem = (Integer)parent.getItemAtPosition(position);
        Intent intent;
        switch (clickedItem) {
            
            case 0:
              if (sharedHelper.isFeatureEnabled(14))
        	  {
            	  intent = new Intent(this, MalwareActivity.class);
            	  startActivity(intent);
        	  }
        	else
        	{
        	    showPremiumDialog(clickedItem);
        	}
              
                break;    	
            case 2:
                if (sharedHelper.isFeatureEnabled(16))
                {
                intent = new Intent(this, WebSecurityActivity.class);
                startActivity(intent);
                }
                else
                {
                    showPremiumDialog(clickedItem);
                }
                break;    
            case 3:
            	// On SDK 7 and below, the anti-theft tile shows only a warning naming the Android
            	// release, whatever the feature state.
            	if(DeviceUtils.getSdkVersion() <= 7){
            		antitheftWarningDialog = new Dialog (BDMain.this, android.R.style.Theme_Translucent_NoTitleBar);
            		antitheftWarningDialog.setContentView (R.layout.antitheft_warning);
            		
            		TextView warningText = (TextView)antitheftWarningDialog.findViewById(R.id.antitheft_warning_content);
            		warningText.setText (this.getString(R.string.anti_theft_warning_android_version, Build.VERSION.RELEASE));
            		
            		Button okButton = (Button)antitheftWarningDialog.findViewById(R.id.antitheft_OK);
            		okButton.setOnClickListener(new View.OnClickListener(){
                        @Override
                        public void onClick(View v) {
                        	antitheftWarningDialog.dismiss ();
                        }
            		});
            		
            		antitheftWarningDialog.show ();
            		
            	} else {
            		// Anti-theft is checked against feature mask 260032 as a whole.
            		if (sharedHelper.isFeatureEnabled(260032))
                	{
            			intent = new Intent(this, AntitheftActivityNew.class);
                        startActivity(intent);
                	}
            		else
            		{
            		    showPremiumDialog(clickedItem);
            		}
            	}
            	break;
			case 6:
			{
				intent = new Intent(this, EventViewerActivity.class);
                startActivity(intent);
			}
                break;
            case 5:
            	if (sharedHelper.isFeatureEnabled(262144))
            	{
                    intent = new Intent(this, ApplockListActivity.class);
                    startActivity(intent);
            	}
            	else
            	{
            	    showPremiumDialog(clickedItem);
            	}
                break;

            case 1:
            	if (sharedHelper.isFeatureEnabled(32)) 
            	{
                intent = new Intent(this, CluefulIntroActivity.class);
                startActivity(intent);
            	} 
            	else
            	{
            	    showPremiumDialog(clickedItem);
            	}
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A short Menu press goes to the base class and a long one is consumed. Search is always
        // consumed. Back closes an open detection drawer and otherwise behaves as usual. Returning
        // true marks the key as handled.
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                if (!event.isLongPress()) {
                    return super.onKeyDown(keyCode, event);
                }
                break;
            case KeyEvent.KEYCODE_SEARCH:
            	break;
            case KeyEvent.KEYCODE_BACK:
            	if (null != dashboardDrawer && true == dashboardDrawer.isOpened())
            	{
            		dashboardDrawer.close();
            	}
            	else
            	{
            		return super.onKeyDown(keyCode, event);
            	}
            	break;
            default:
        		return super.onKeyDown(keyCode, event);
            
        }
        return true;
    }
    
    private void showPremiumDialog (int activityID)
    {
        // Builds a new dialog on every call. The activate label depends on whether the license is
        // a trial, and the body text depends on the tile id: ids 0 to 3 have their own strings,
        // and any other id, such as 5, keeps the layout's default text.
        premiumDialog = new Dialog(BDMain.this);
        premiumDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        premiumDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        premiumDialog.setContentView(R.layout.create_premium_alert);
        
        TextView textContent = null;
        Button activate = null;
        Button later = null;        
        TextView mainTextHeader = (TextView) premiumDialog.findViewById(R.id.popup_header_text);
        ImageView mainImageHeader = (ImageView) premiumDialog.findViewById(R.id.popup_header_image);
        if (null != mainTextHeader)
        {
            mainTextHeader.setText(R.string.RegistrationActivity_extend_dialog_title);
        }
        if (null != mainImageHeader)
        {
            mainImageHeader.setBackgroundResource(R.drawable.icons_upgrade_hover);
            mainImageHeader.setVisibility(View.VISIBLE);
        }
        textContent = (TextView) premiumDialog.findViewById(R.id.premium_content);
        activate = (Button) premiumDialog.findViewById(R.id.premium_button_activate);
        activate.setOnClickListener(this);
        String cTTTXT = LicenseManager.isTrialLicense()? getString(R.string.alert_premium_feature_activate_now_trial) : getString(R.string.alert_premium_feature_activate_now_renew);
        activate.setText(cTTTXT);
        later = (Button) premiumDialog.findViewById(R.id.premium_button_later);
        later.setOnClickListener(this);
        
        premiumDialog.setCanceledOnTouchOutside(true);
        // A cancel and a dismiss both clear premiumDialog, so the field never keeps a dialog that
        // has closed.
        premiumDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            	premiumDialog = null;
            }
        });
        premiumDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) 
			{
				premiumDialog = null;
			}
		});
        
        switch(activityID)
        {
            case 0:
                textContent.setText(R.string.alert_premium_feature_malware_scanner);
                break;
            case 3:
                textContent.setText(R.string.alert_premium_feature_anti_theft);
                break;
            case 1:
                textContent.setText(R.string.alert_premium_feature_application_audit);
                break;
            case 2:
                textContent.setText(R.string.alert_premium_feature_web_security);
                break;
            default:
                break;
        }
        premiumDialog.show();
        // After the dialog is shown, the tiles are redrawn.
        if (null != dashboardAdapter)
        {
            dashboardAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu exists only for a logged-in session, and returning false means no menu is
        // shown. Item ids 0 and 1 match the cases in onOptionsItemSelected, and SDK 10 and below
        // get the inverse icon variants.
        if (true == licenseManager.isLoggedIn()) {
            super.onCreateOptionsMenu(menu);
            menu.clear();
            if (DeviceUtils.getSdkVersion() <= 10) {
                menu.add(0, 0, 0, R.string.menu_about).setIcon(
                        R.drawable.icon_info_titlebar_inverse);
                menu.add(0, 1, 0, R.string.menu_registration).setIcon(
                        R.drawable.icon_settings_titlebar_inverse);
            } else {
                menu.add(0, 0, 0, R.string.menu_about).setIcon(
                        R.drawable.icon_info_titlebar);
                menu.add(0, 1, 0, R.string.menu_registration).setIcon(
                        R.drawable.icon_settings_titlebar);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is reported as handled, including ids that are not listed.
        switch (item.getItemId()) {
            case 0:
                startActivity(new Intent(this, AboutActivity.class));
                return true;

            case 1:
                startActivity(new Intent(this, RegistrationActivity3.class));
                return true;
        }
        return true;
    }
	
    /**
     * Rebuilds the header from the threat mask and the AppSession scan flags. No scan done with a
     * full scan pending shows the full-scan warning. A full scan pending after a scan shows "safe"
     * in green, whatever the mask. Every other case uses updateStatusText. The list is then pruned
     * and the drawer updated.
     */
    public final void refreshMalwareStatus() {
        int category = MalwareNotifier.getThreatTypeMask (malwareItems);

        try {
			// Header views are looked up here. A failure is logged and skips only the header;
			// pruning and the drawer update still run.
			statusImage = (ImageView) findViewById(R.id.mainImageStatus);
			if (null != statusImage) {
				fullScanNotDone = AppSession.getInstance().isFullScanNotDone();
				scanDone = AppSession.getInstance().isScanDone ();
				statusTitle = (TextView) findViewById(R.id.textViewMalwareTitle);
				
                String scanTime = MalwareNotifier.describeLastScanTime(this);
                ((TextView)findViewById(R.id.textViewLastScan)).setText(getString(R.string.DashboardListAdapter_last_scan, scanTime));

                if (!scanDone) {
                    if (fullScanNotDone) {
                        statusTitle.setText(R.string.DashboardListAdapter_full_scan_not_done);
                        applyStatusLevel(ThreatLevel.WARNING);
                    } else {
                        updateStatusText(category);
                    }
                } else {
                    if (!fullScanNotDone) {
                        updateStatusText(category);
                    } else {
                        statusTitle.setText(R.string.DashboardListAdapter_device_is_safe);
                        applyStatusLevel(ThreatLevel.OK);
                    }
                }
			}
		} catch (Exception e) {
			CloudLogger.log("Error in SetMalwareCategoryStatus - BDMain: "+e.toString());
		}
        
		// drop the list entries of categories that have no detections left
		if((category & 8) == 0){
			// The loop runs over a copy because removing from malwareItems while iterating it
			// directly would throw ConcurrentModificationException.
			for (DetectionResult p : new ArrayList<DetectionResult>(malwareItems)){
				if (p.category.equals(this.getString(R.string.malware_list_pua_apps))){
					malwareItems.remove (p);
				}
			}
		}
		if((category & 4) == 0){
			for (DetectionResult p : new ArrayList<DetectionResult>(malwareItems)){
				if (p.category.equals(this.getString(R.string.malware_list_adware_apps))){
					malwareItems.remove (p);
				}
			}
		}
		if((category & 2) == 0){
			for (DetectionResult p : new ArrayList<DetectionResult>(malwareItems)){
				if (p.category.equals(this.getString(R.string.malware_list_aggressive_adware_apps))){
					malwareItems.remove (p);
				}
			}
		}
		if((category & 1) == 0){
			for (DetectionResult p : new ArrayList<DetectionResult>(malwareItems)){
				if (p.category.equals(this.getString(R.string.malware_list_malicios_apps))){
					malwareItems.remove (p);
				}
			}
		}

        // dashboardDrawer is set only on the dashboard layout, so this method requires that
        // layout. An empty list locks and closes the drawer and hides its grip.
        int itemCount = malwareItems.size();
        dashboardDrawer.setLocked(itemCount == 0);
        if (itemCount == 0) {
            dashboardDrawer.findViewById(R.id.main_drawer_handle_grip).setVisibility(View.INVISIBLE);
            dashboardDrawer.close();
        } else {
            dashboardDrawer.findViewById(R.id.main_drawer_handle_grip).setVisibility(View.VISIBLE);
        }
    }
  
	@Override
	public final void onScanStateChanged() {
		// Ignored while the activity is not resumed; onResume refreshes on return.
		if (resumed) {
			refreshDashboard();
		}
	}
    
    /**
     * Cancels the dialog and clears the field; a second call does nothing.
     */
    final synchronized void dismissProgressDialog()
    {
        if(null != progressDialog)
        {
            progressDialog.cancel();
            progressDialog = null;
        }
    }
    
    /**
     * A device admin cannot be uninstalled; the security settings let the user remove its rights,
     * and the result (request 13) asks for the uninstall again.
     */
    private void removeDeviceAdmin(String packageName)
    {
        startActivityForResult(new Intent(Settings.ACTION_SECURITY_SETTINGS), REQUEST_UNINSTALL);
    }

    final void restartActivity()
    {
        // The launching intent is reused, so its action and extras carry over. Finishing first
        // lets the new instance read the current session state from scratch in onCreate.
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }
}
