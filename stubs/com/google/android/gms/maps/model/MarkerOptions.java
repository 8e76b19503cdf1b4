// Stand-in for the maps library's marker description (position and icon).
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    private LatLng position;
    private BitmapDescriptor icon;

    /** Sets the position. */
    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    /** Sets the icon. */
    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }
}
