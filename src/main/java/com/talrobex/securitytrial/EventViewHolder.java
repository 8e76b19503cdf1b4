package com.talrobex.securitytrial;

import android.widget.TextView;

/**
 * View Holder to allow for quick handling of views
 */

final class EventViewHolder {

	final EventListAdapter adapter;
	
	EventViewHolder(EventListAdapter adapter)
	{
		this.adapter = adapter;
	}

	// TextView for the date
	public TextView dateView = null;

	// TextView for message
	public TextView messageView = null;
}
