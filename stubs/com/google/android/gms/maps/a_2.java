// Stand-in for the maps library's camera update: the point to centre on.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class a_2 {
    final LatLng target;

    a_2(LatLng target) {
        this.target = target;
    }
}
