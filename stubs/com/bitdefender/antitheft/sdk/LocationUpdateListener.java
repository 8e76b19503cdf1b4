// Stand-in for the vendor SDK's location listener.
package com.bitdefender.antitheft.sdk;

import android.location.Location;

public interface LocationUpdateListener {
    void onLocationChanged(Location location);
}
