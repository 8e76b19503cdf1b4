// Stand-in for the maps library's map UI settings (what c_2.d() returns).
package com.google.android.gms.maps;

public final class UiSettings {
    /** Turns the zoom controls off; the plain box has none to hide. */
    public void a() {
    }
}
