// Stand-in for the maps library's marker icon factory.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
    /** The default marker icon. */
    public static BitmapDescriptor defaultMarker() {
        return new BitmapDescriptor();
    }
}
