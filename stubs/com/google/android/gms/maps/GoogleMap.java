// Stand-in for the maps library's map object: keeps the markers and shows the last one's coordinates as text.
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    private final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
    private final UiSettings uiSettings = new UiSettings();
    private boolean myLocation;
    private TextView box;

    void attach(TextView view) {
        box = view;
        show();
    }

    /** Clears every marker. */
    public void clear() {
        markers.clear();
        show();
    }

    /** Shows or hides the my-location layer. */
    public void setMyLocationEnabled(boolean enabled) {
        myLocation = enabled;
        show();
    }

    /** Adds a marker. */
    public void addMarker(MarkerOptions marker) {
        markers.add(marker);
        show();
    }

    /** Moves the camera; the plain box has none. */
    public void moveCamera(CameraUpdate update) {
    }

    /** Sets the normal map type, the only one the plain box has. */
    public void c() {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    private void show() {
        if (box == null)
            return;
        LatLng last = markers.isEmpty() ? null : markers.get(markers.size() - 1).getPosition();
        if (last != null)
            box.setText(last.latitude + ", " + last.longitude);
        else
            box.setText(myLocation ? "Locating\u2026" : "No location");
    }
}
