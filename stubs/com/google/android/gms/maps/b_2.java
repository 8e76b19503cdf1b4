// Stand-in for the maps library's camera update factory.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class b_2 {
    /** Centre the camera on a point. */
    public static a_2 a(LatLng target) {
        return new a_2();
    }
}
