/*
 * Shows the web remote-command preview: geolocate, lock and wipe toggles, a scream demo, a
 * location map, and banners about background data and c2dm registration. onCreateView binds the
 * views, sets up the map when DialogUtils.canShowMap allows it, and registers this fragment as a
 * DeviceManager location listener. updateControls refreshes the host activity's state and rebuilds
 * the views from its flags; it runs on each resume and after each toggle click. The first non-null
 * location is stored in lastLocation, the listener is dropped, and LocationUpdateRunnable redraws
 * the map on the UI thread.
 */
package com.talrobex.securitytrial.antitheft;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bd.android.shared.DeviceUtils;
import com.bd.android.shared.FeatureManager;
import com.bitdefender.antitheft.sdk.DeviceManager;
import com.bitdefender.antitheft.sdk.LocationUpdateListener;
import com.bitdefender.antitheft.sdk.ShowMessageActivity;
import com.google.android.gms.maps.SupportMapFragment;
import com.talrobex.securitytrial.DialogUtils;
import com.talrobex.securitytrial.R;
import com.talrobex.securitytrial.ui.BDToggleButton;

/**
 *	Fragment for displaying Web commands options
 */
public class WebControlsFragment extends BaseAntitheftFragment implements LocationUpdateListener
{
	//------------------------------------------------------------------------------------
	//	Attributes
	//------------------------------------------------------------------------------------
	
	private TextView geolocateStatus = null, locateText = null;
	private Button locateButton = null, screamButton = null;
	private BDToggleButton geolocateToggle = null, lockToggle = null, wipeToggle = null;
	private View c2dmNotification = null, backgroundDataNotification = null, webOverlay = null;
	/**
	 * Feature availability flags, refreshed in updateControls and read in onClick to decide
	 * whether a toggle click is saved or answered with the premium dialog.
	 */
	private boolean geolocatePermitted = true, lockPermitted = true, wipePermitted = true;
	
	private Button activateButton = null;
	private TextView webDescription = null;
	
	//------------------------------------------------------------------------------------
	//	Fragment lifecycle functions
	//------------------------------------------------------------------------------------
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.web_controls, container, false);
		
		webOverlay = rootView.findViewById(R.id.web_control_overlay);
		webDescription = (TextView) rootView.findViewById(R.id.web_controls_description);
		activateButton = (Button) rootView.findViewById(R.id.web_controls_activate_antitheft);
		
		geolocateToggle = (BDToggleButton) rootView.findViewById(R.id.web_geolocate_button);
		lockToggle = (BDToggleButton) rootView.findViewById(R.id.web_lock_button);
		wipeToggle = (BDToggleButton) rootView.findViewById(R.id.web_wipe_button);
		
		geolocateStatus = (TextView) rootView.findViewById(R.id.settings_geolocate_status_error);
		locateText = (TextView) rootView.findViewById(R.id.preview_locate_text);
		locateButton = (Button) rootView.findViewById(R.id.preview_locate_activate_location_button);
		locateButton.setOnClickListener(this);		
		
		geolocateToggle.setOnClickListener(this);
		// Each toggle's callback id matches the id checked for it in updateControls: 8192 for
		// geolocate, 32768 for lock and 16384 for wipe.
		geolocateToggle.setCallback((AntitheftActivityNew) getActivity(), 8192);
		
		lockToggle.setOnClickListener(this);
		lockToggle.setCallback((AntitheftActivityNew) getActivity(), 32768);
		
		wipeToggle.setOnClickListener(this);
		wipeToggle.setCallback((AntitheftActivityNew) getActivity(), 16384);
		screamButton = (Button) rootView.findViewById(R.id.preview_scream_button);
		screamButton.setOnClickListener(this);
		
		backgroundDataNotification = rootView.findViewById(R.id.web_red_notification_background_data);
		backgroundDataNotification.setOnClickListener(this);
		
		rootView.findViewById(R.id.locate_preview_header).setOnClickListener(new PreviewHeaderClickListener(this));
		rootView.findViewById(R.id.lock_preview_header).setOnClickListener(new PreviewHeaderClickListener(this));
		rootView.findViewById(R.id.wipe_preview_header).setOnClickListener(new PreviewHeaderClickListener(this));
		rootView.findViewById(R.id.scream_preview_header).setOnClickListener(new PreviewHeaderClickListener(this));
		
		c2dmNotification = rootView.findViewById(R.id.web_red_notification_c2dm);
		c2dmNotification.setOnClickListener(this);
		
		// Shown or hidden by updateControls regardless of whether a map object was obtained below.
		mapContainer = (RelativeLayout) rootView.findViewById(R.id.preview_map_content);
		
		// The map fragment is looked up and configured only when canShowMap allows it; otherwise
		// map is not assigned here.
		if(DialogUtils.canShowMap(getActivity()))
		{		
			final SupportMapFragment frag = ((SupportMapFragment) getFragmentManager().findFragmentById(R.id.preview_locate_map));
	        map = frag.getMap();
	
	        // If frag.getMap() gives null, map setup is skipped.
	        if (map != null) 
	        {
	        	map.clear();
	        	map.c();
	        	map.getUiSettings().a();
	        }
		}
		
		//create device manager instance
		
		deviceManager = DeviceManager.getInstance();
		// The listener added here is removed in onDestroy(), or after the first non-null location in
		// onLocationChanged.
		deviceManager.addLocationListener(this);
		// Gives lastLocation a starting value from the manager's last known location;
		// onLocationChanged replaces it when an update arrives.
		lastLocation = deviceManager.getLastLocation();
		
		return rootView;
	}
	
	@Override
	public final void onDestroy()
	{
		super.onDestroy();
		
		if(deviceManager != null)
			deviceManager.removeLocationListener(this);
	}
	
	@Override
	public final void onResume()
	{
		super.onResume();
		updateControls();
	}
	
	
	
	//------------------------------------------------------------------------------------
	//	Misc functions
	//------------------------------------------------------------------------------------
		
	
	private void updateControls() 
	{
		((AntitheftActivityNew) getActivity()).refreshState();
	
		geolocatePermitted = FeatureManager.getInstance(getActivity()).isFeatureAvailable(8192);
		lockPermitted = FeatureManager.getInstance(getActivity()).isFeatureAvailable(32768);
		wipePermitted = FeatureManager.getInstance(getActivity()).isFeatureAvailable(16384);		
		final String c2dmStatus = antitheftSdk.getC2dmStatus();
		
		// Web controls need antitheft enabled, a registered account and no suspension; unlike the
		// SMS screen, neither the password nor setupState is checked.
		if (((AntitheftActivityNew) getActivity()).antitheftEnabled && ((AntitheftActivityNew) getActivity()).accountRegistered && !((AntitheftActivityNew) getActivity()).antitheftSuspended) 
		{
			//web controls active
			//hide disabled state
			
			webOverlay.setVisibility(View.GONE);
			activateButton.setVisibility(View.GONE);
			
			webDescription.setText(getString(R.string.web_controls_description, antitheftSdk.getAccountName()));
			
			((TextView) rootView.findViewById(R.id.preview_lock_text)).setText(getString(R.string.preview_lock_text, identifier));
			((TextView) rootView.findViewById(R.id.preview_wipe_text)).setText(getString(R.string.preview_wipe_text, identifier));
						
			// The session dialog is requested on every refresh while the session is not ready.
			if (!session.isReady())
				((AntitheftActivityNew) getActivity()).showDialog(AntitheftActivityNew.SESSION_DIALOG);
				
			// Each toggle mirrors its activity flag when its feature is available and is reset
			// otherwise.
			if (geolocatePermitted)
				geolocateToggle.setChecked(((AntitheftActivityNew) getActivity()).geolocateEnabled);
			else
				geolocateToggle.reset();
			
			if (lockPermitted)
				lockToggle.setChecked(((AntitheftActivityNew) getActivity()).lockEnabled);
			else
				lockToggle.reset();
			
			if (wipePermitted)
				wipeToggle.setChecked(((AntitheftActivityNew) getActivity()).wipeEnabled);
			else
				wipeToggle.reset();
		}
		else
		{
			webOverlay.setVisibility(View.VISIBLE);
			activateButton.setVisibility(View.VISIBLE);
			// The activate button's listener is attached only here, in the branch that makes it
			// visible.
			activateButton.setOnClickListener(this);
			
			webDescription.setText(R.string.web_controls_description_activate_antitheft);
			
			geolocateToggle.setChecked(false);
			lockToggle.setChecked(false);
			wipeToggle.setChecked(false);
		}	
		
		// Runs whichever branch ran above and depends only on geolocateEnabled and
		// locationServicesEnabled. With geolocate on and location services off, the error text and
		// settings button replace the map; in every other case the map container is shown, subject
		// to the check below.
		if (((AntitheftActivityNew) getActivity()).geolocateEnabled)
		{
			if (!((AntitheftActivityNew) getActivity()).locationServicesEnabled)
			{
				geolocateStatus.setVisibility(View.VISIBLE);
				geolocateStatus.setText(R.string.preview_locate_location_error);
						
				locateText.setText(R.string.preview_locate_location_disabled_text);
				locateButton.setVisibility(View.VISIBLE);
				mapContainer.setVisibility(View.GONE);
			}
			else
			{
				geolocateStatus.setVisibility(View.GONE);
				
				locateText.setText(getString(R.string.preview_locate_no_map, identifier));
				locateButton.setVisibility(View.GONE);
				mapContainer.setVisibility(View.VISIBLE);
			}		
		}
		else
		{
			geolocateStatus.setVisibility(View.GONE);
			locateText.setText(getString(R.string.preview_locate_no_map, identifier));
			locateButton.setVisibility(View.GONE);
			mapContainer.setVisibility(View.VISIBLE);
		}
		
		final int sdkint = DeviceUtils.getSdkVersion();
				
		// Overrides the visibility just set: the map is hidden on Froyo and older or whenever
		// canShowMap is false. For example, on API 8 the map stays hidden even when geolocation
		// works.
		if(!(sdkint > android.os.Build.VERSION_CODES.FROYO && DialogUtils.canShowMap(getActivity())))
		{
			locateText.setText(getString(R.string.preview_locate_no_map, identifier));
			mapContainer.setVisibility(View.GONE);
		}
		
		//background data pref check
		
		if(!((AntitheftActivityNew) getActivity()).backgroundDataEnabled)
			backgroundDataNotification.setVisibility(View.VISIBLE);
		else
			backgroundDataNotification.setVisibility(View.GONE);
		
		//c2dm status
		
		if (!((AntitheftActivityNew) getActivity()).c2dmRegistered && c2dmStatus != null) 
		{
			c2dmNotification.setVisibility(View.VISIBLE);
			
			final TextView c2dmText = (TextView) rootView.findViewById(R.id.red_notification_c2dm_text);
			
			if (c2dmText != null) 
			{
				if (c2dmStatus.equals("PHONE_REGISTRATION_ERROR"))
					c2dmText.setText(R.string.web_c2dm_error);
				else if (c2dmStatus.equals("ACCOUNT_MISSING") || c2dmStatus.equals("AUTHENTICATION_FAILED"))
					c2dmText.setText(R.string.web_c2dm_warning);
				else
					c2dmNotification.setVisibility(View.GONE);
			}
		} 
		else
			c2dmNotification.setVisibility(View.GONE);		
	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId())
		{			
			case R.id.preview_scream_button:
			{
				// Starts the scream screen as a demo, with sound on, the source marked as demo,
				// and the screen kept out of recents.
				final Intent intent = new Intent(getActivity(), ShowMessageActivity.class);
				intent.putExtra("sound", true);
				intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				intent.putExtra("source", "demo");
				startActivity(intent);
				break;
			}

			case R.id.preview_locate_activate_location_button:
			{
				final Intent gpsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS); 
				// After returning from these settings screens, onResume runs updateControls, which
				// calls refreshState again and redraws the location and sync banners.
				startActivityForResult(gpsIntent, 9);
				break;
			}
			
			case R.id.web_red_notification_background_data:
			// Both the background-data banner and the c2dm banner lead to the system sync
			// settings.
			case R.id.web_red_notification_c2dm:
			{
				final Intent intent = new Intent(Settings.ACTION_SYNC_SETTINGS);
				startActivityForResult(intent, 10);
				break;
			}
			
			case R.id.web_geolocate_button:
				// Saves the toggle's checked state, or shows the premium dialog when the feature
				// is unavailable; the refresh that follows then resets the toggle in that case.
				if (geolocatePermitted)
					antitheftSdk.setGeolocateEnabled(geolocateToggle.isChecked());
				else
					showPremiumDialog();
				
				updateControls();
				break;
			
			case R.id.web_lock_button:
				if (lockPermitted)
					antitheftSdk.setLockEnabled(lockToggle.isChecked());
				else
					showPremiumDialog();
				
				updateControls();
				break;
				
			case R.id.web_wipe_button:
				if (wipePermitted)
					antitheftSdk.setWipeEnabled(wipeToggle.isChecked());
				else
					showPremiumDialog();
				
				updateControls();
				break;

			case R.id.web_controls_activate_antitheft:
			{
				// Started through the host activity rather than the fragment, so no result comes
				// back here.
				final Intent intent = new Intent(getActivity(), WizzardActivity.class);
				getActivity().startActivity(intent);
				
				break;
			}
			
			default:
				super.onClick(v);
				break;
		}
	}

	@Override
	public final void onLocationChanged(Location location)
	{
		// Null updates are ignored and leave the listener registered. The first real location is
		// stored, the listener is removed so no more updates arrive, and the map redraw is posted
		// with runOnUiThread because it touches views.
		if (location != null)
		{
			lastLocation = location;
			
			deviceManager.removeLocationListener(this);
			
			getActivity().runOnUiThread(new LocationUpdateRunnable(this));
		}
	}
}
