/*
 * Picks the newest last-known fix among the usable providers in the constructor and stores its
 * coordinates; the getters only return those stored values and never ask again.
 */
package tz.co.smartcodes.mpaper;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

/**
 * The device's last known position, read once when created. Without a location permission or an
 * enabled provider there is no position.
 */
public class GPSTracker {
    private boolean canGetLocation = false;
    private double latitude;
    private double longitude;

    public GPSTracker(Context context) {
        boolean fine = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        boolean coarse = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Without any location permission or a location manager, the tracker keeps canGetLocation
        // false and both coordinates at 0.0.
        if (manager == null || (!fine && !coarse)) {
            return;
        }
        Location best = null;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            // GPS needs fine permission, so with coarse permission only, just the network provider
            // is tried.
            if (provider.equals(LocationManager.GPS_PROVIDER) && !fine) {
                continue;
            }
            // A provider that is disabled, unknown or refused by the system is skipped instead of
            // failing construction.
            try {
                if (!manager.isProviderEnabled(provider)) {
                    continue;
                }
                Location location = manager.getLastKnownLocation(provider);
                // Between providers the fix with the later timestamp wins, e.g. a network fix from
                // a minute ago beats a GPS fix from an hour ago.
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // provider not usable here
            }
        }
        if (best != null) {
            latitude = best.getLatitude();
            longitude = best.getLongitude();
            canGetLocation = true;
        }
    }

    /** True when a position was found. */
    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
