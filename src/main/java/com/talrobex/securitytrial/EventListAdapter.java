/*
 * Feeds the EventViewerActivity's events list to a list view. Count and items come straight from
 * that list, and each position is its own row id. getView inflates a row only when no recycled
 * view is offered, caches its two TextViews in an EventViewHolder kept as the view's tag, then
 * fills in that position's date and message.
 */
package com.talrobex.securitytrial;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public final class EventListAdapter extends BaseAdapter {

	final EventViewerActivity activity;
	
	public EventListAdapter(EventViewerActivity activity){
		this.activity = activity;
	}

	@Override
	public final int getCount() {
		return activity.events.size();
	}

	@Override
	public final Object getItem(int pos) {
		return activity.events.get(pos);
	}

	@Override
	public final long getItemId(int pos) {
		return pos;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {

		// get the info entry
		EventEntry entry = (EventEntry) this.getItem(position);

		EventViewHolder holder = null;

		// create a row from view holder
		if (convertView == null) {

			// create the row
			convertView = LayoutInflater.from(this.activity).inflate(R.layout.eventviewlistitem, null);
			// Rows built here come back later as convertView, so the tag set below is what the
			// else branch reads instead of searching the row again.
			holder = new EventViewHolder(this);
			holder.dateView = (TextView) convertView.findViewById(R.id.TextViewDate);
			holder.messageView = (TextView) convertView.findViewById(R.id.TextViewEventMessage);
			convertView.setTag(holder);
		} else {

			// get the view holder
			holder = (EventViewHolder) convertView.getTag();
		}

		// populate the row with data
		holder.messageView.setText(entry.message);

		// set the date
		holder.dateView.setText(entry.date);

		// return view
		return convertView;
	}

}
