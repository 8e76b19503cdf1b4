// Stand-in for the maps library's marker icon.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
}
