// Stand-in for the maps library's map UI settings (what GoogleMap.getUiSettings() returns).
package com.google.android.gms.maps;

public final class UiSettings {
    /** Turns the zoom controls off; the plain box has none to hide. */
    public void a() {
    }
}
