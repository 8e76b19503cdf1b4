/*
 * Runnable that calls updateMapLocation on the web controls fragment, posted to the UI thread when
 * a location arrives.
 */
package com.talrobex.securitytrial.antitheft;

final class LocationUpdateRunnable implements Runnable
{
	final WebControlsFragment fragment;

	LocationUpdateRunnable(final WebControlsFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final void run()
	{
		fragment.updateMapLocation();
	}
}
