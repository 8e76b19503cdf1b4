// Stand-in for the maps library's marker icon factory.
package com.google.android.gms.maps.model;

public final class b_2 {
    /** The default marker icon. */
    public static BitmapDescriptor a() {
        return new BitmapDescriptor();
    }
}
