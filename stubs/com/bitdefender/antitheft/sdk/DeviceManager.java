// Stand-in for the vendor SDK's device manager: the last known location and location listeners,
// served by the framework's LocationManager.
package com.bitdefender.antitheft.sdk;

import android.app.ActivityThread;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * One lazily made instance keeps the listeners; the first one added subscribes a single forwarder
 * to each enabled provider on the main looper, and removing the last unsubscribes it. Each fix
 * goes to a copy of the list taken under the lock, so callbacks run outside it.
 */
public final class DeviceManager {
    private static DeviceManager instance;

    private final List<LocationUpdateListener> listeners = new ArrayList<>();
    private final LocationListener forwarder = this::dispatch;

    private DeviceManager() {
    }

    public static synchronized DeviceManager getInstance() {
        if (instance == null) {
            instance = new DeviceManager();
        }
        return instance;
    }

    private static LocationManager locationManager() {
        return (LocationManager) ActivityThread.currentApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /** The newest last known fix over all providers, or null. */
    public Location getLastLocation() {
        LocationManager manager = locationManager();
        Location best = null;
        if (manager == null) {
            return null;
        }
        for (String provider : manager.getAllProviders()) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            } catch (RuntimeException e) {
                // provider unusable or permission missing
            }
        }
        return best;
    }

    /** Listeners get each fix of the enabled providers while at least one is registered. */
    public synchronized void addLocationListener(LocationUpdateListener listener) {
        if (listener == null || listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        LocationManager manager = locationManager();
        if (listeners.size() == 1 && manager != null) {
            for (String provider : manager.getProviders(true)) {
                try {
                    manager.requestLocationUpdates(provider, 0L, 0f, forwarder, Looper.getMainLooper());
                } catch (RuntimeException e) {
                    // provider unusable or permission missing
                }
            }
        }
    }

    public synchronized void removeLocationListener(LocationUpdateListener listener) {
        if (listeners.remove(listener) && listeners.isEmpty()) {
            LocationManager manager = locationManager();
            if (manager != null) {
                manager.removeUpdates(forwarder);
            }
        }
    }

    private void dispatch(Location location) {
        List<LocationUpdateListener> copy;
        synchronized (this) {
            copy = new ArrayList<>(listeners);
        }
        for (LocationUpdateListener listener : copy) {
            listener.onLocationChanged(location);
        }
    }
}
