/*
 * Builds the event list screen: each event pair from CluefulManager becomes an EventEntry, then
 * the list view gets an empty-state view and an adapter over this activity.
 */
package com.talrobex.securitytrial;

import android.os.Bundle;
import android.widget.ListView;

import com.talrobex.securitytrial.clueful.CluefulManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The event log: the finished scans and privacy advisor updates, newest first.
 */
public class EventViewerActivity extends BaseHelpActivity {
    final List<EventEntry> events = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event_viewer);
        setupTitleBar(false, R.drawable.icon, R.string.EventViewerActivity_title);

        // Elements 0 and 1 of each array are passed in that order; the list keeps the order that
        // getEvents returns.
        for (String[] event : CluefulManager.get().getEvents()) {
            events.add(new EventEntry(this, event[0], event[1]));
        }
        ListView list = (ListView) findViewById(R.id.event_list);
        list.setEmptyView(findViewById(R.id.event_list_empty));
        list.setAdapter(new EventListAdapter(this));
    }
}
