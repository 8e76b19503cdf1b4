/*
 * Holds one event row's date text and message text, plus the owning EventViewerActivity, for
 * EventListAdapter's rows.
 */
package com.talrobex.securitytrial;

/**
 * A single log entry
 */
final class EventEntry {

	final EventViewerActivity activity;

	public String date = null;

	public String message = null;

	public EventEntry(EventViewerActivity activity, final String date, final String message) {
		this.activity = activity;
		this.date = date;
		this.message = message;
	}
}
