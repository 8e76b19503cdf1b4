// Stand-in for the maps library's camera update factory.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {
    /** Centre the camera on a point. */
    public static CameraUpdate newLatLng(LatLng target) {
        return new CameraUpdate();
    }
}
