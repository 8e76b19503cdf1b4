// Stand-in for the maps library's camera update; the plain box has no camera to move.
package com.google.android.gms.maps;

public final class CameraUpdate {
}
