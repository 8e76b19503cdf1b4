/*
 * Checks that the event viewer lists events stored through the shared CluefulManager singleton
 * newest first, with each row showing its message and a non-empty date. It also checks that, once
 * the store is cleared, a newly opened viewer has no rows and shows its empty view.
 */
package com.talrobex.securitytrial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talrobex.securitytrial.clueful.CluefulManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventViewerActivityTest {
    /**
     * Builds the activity through create, start and resume, so the list and its adapter exist, and
     * returns that list.
     */
    private static ListView open() {
        return (ListView) Robolectric.buildActivity(EventViewerActivity.class).setup().get()
                .findViewById(R.id.event_list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void showsEventsNewestFirstWithDatesAndNoneAfterClearing() {
        CluefulManager.get().addEvent("Scan finished");
        CluefulManager.get().addEvent("Privacy advisor updated");
        // Captures the date string of the first entry in getEvents(); the first row of the list
        // must show exactly this string.
        String date = CluefulManager.get().getEvents().get(0)[0];

        ListView list = open();
        assertEquals(2, list.getCount());
        assertEquals(View.GONE, list.getEmptyView().getVisibility());
        // Passing null as the recycled view makes the adapter inflate a new row.
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Privacy advisor updated", text(first, R.id.TextViewEventMessage));
        assertEquals(date, text(first, R.id.TextViewDate));
        assertFalse(date.isEmpty());
        // Passing the first row back as the recycled view checks that a reused row is refilled
        // with the second, older event.
        assertEquals("Scan finished", text(list.getAdapter().getView(1, first, list), R.id.TextViewEventMessage));

        CluefulManager.get().clearEvents();
        // A new activity is opened so that the count is read from a list built after clearing.
        list = open();
        assertEquals(0, list.getCount());
        assertEquals(View.VISIBLE, list.getEmptyView().getVisibility());
    }
}
