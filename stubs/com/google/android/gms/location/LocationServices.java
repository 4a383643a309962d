// Stand-in for Play services location (com.google.android.gms:play-services-location), over
// Android's LocationManager: the last location is the newest last known fix of its providers.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.Api;

/**
 * Fixes are compared by getTime(), so on a tie the earlier provider in getAllProviders() order is
 * kept, and if no provider has a fix the result is null.
 */
public final class LocationServices {
    public static final Api<Void> API = new Api<>("LocationServices.API");

    public static final FusedLocationProviderApi FusedLocationApi = client -> {
        if (!client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
        LocationManager manager = (LocationManager) client.getContext()
                .getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        for (String provider : manager.getAllProviders()) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest;
    };

    private LocationServices() {
    }
}
