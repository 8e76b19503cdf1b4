package com.talrobex.securitytrial.antitheft;

/**
 * Posted from onLocationChanged so that updateMapLocation runs on the UI thread.
 */
final class LocationUpdateRunnable implements Runnable
{
	final WebControlsFragment activity;

	LocationUpdateRunnable(final WebControlsFragment fragment)
	{
		activity = fragment;
	}

	@Override
	public final void run()
	{
		activity.updateMapLocation();
	}
}
