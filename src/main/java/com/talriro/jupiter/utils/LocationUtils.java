package com.talriro.jupiter.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

/**
 * The device's location for the monitor reports, as "latitude,longitude".
 */
public class LocationUtils {
    private final Context context;

    public LocationUtils(Context context) {
        this.context = context;
    }

    /**
     * The given location, or the last one known to the system when none is given; empty when
     * there is none or no permission to read it.
     */
    public String getLocationStr(Location location) {
        if (location == null && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            for (String provider : lm.getProviders(true)) {
                location = lm.getLastKnownLocation(provider);
                if (location != null) break;
            }
        }
        return location == null ? "" : location.getLatitude() + "," + location.getLongitude();
    }
}
