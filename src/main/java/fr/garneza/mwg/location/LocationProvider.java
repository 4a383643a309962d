/*
 * Supplies the device's last known position through the fused location API, falling back to
 * GeoPoint.origin whenever it cannot. connect() must run before currentLocation() can return
 * anything else, and it does nothing while the location preference is off; disconnect() undoes it.
 * The connection callbacks are empty, so the connected flag only records that a connection was
 * requested, and the client's own state is checked for the real one.
 */
package fr.garneza.mwg.location;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks;
import com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener;
import com.google.android.gms.location.FusedLocationProviderApi;
import com.google.android.gms.location.LocationServices;

import fr.garneza.mwg.menu.Preferences;

public class LocationProvider
        implements ConnectionCallbacks, OnConnectionFailedListener {
    private final Context appContext;
    private final GoogleApiClient client;
    private boolean connected;

    @SuppressLint({"MissingPermission", "MissingPermission"})
    public GeoPoint currentLocation() {
        // Both the local connected flag and client.isConnected() must be true before any lookup.
        if (!connected || !client.isConnected()) {
            return GeoPoint.origin;
        }
        // Either fine or coarse permission is enough.
        if (appContext.checkSelfPermission(ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && appContext.checkSelfPermission(ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return GeoPoint.origin;
        }
        Location loc = null;
        // Any exception from the last-location lookup is swallowed; that case and a null location
        // both end as GeoPoint.origin.
        FusedLocationProviderApi locationClient = LocationServices.FusedLocationApi;
        try {
            loc = locationClient.getLastLocation(client);
        } catch (Exception ignored) {
        }
        if (loc == null) {
            return GeoPoint.origin;
        }
        return new GeoPoint(loc);
    }

    public LocationProvider() {
        // The application Context comes from the Koin container, so Koin must be started before
        // this constructor runs.
        appContext = org.koin.java.KoinJavaComponent.get(Context.class);
        this.connected = false;
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(appContext);
        builder.addConnectionCallbacks(this);
        builder.addOnConnectionFailedListener(this);
        builder.addApi(LocationServices.API);
        // Building the client does not connect it; only connect() starts the connection.
        this.client = builder.build();
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    public void connect() {
        if (Preferences.isLocationEnabled()) {
            // client.connect() returns before the connection completes, so connected can be true
            // while isConnected() is still false, and currentLocation returns origin until the
            // connection finishes.
            client.connect();
            connected = true;
        }
    }

    /**
     * Returns early once connected is false. client.disconnect() runs only when
     * client.isConnected() is true.
     */
    public void disconnect() {
        if (!connected) {
            return;
        }
        if (client.isConnected()) {
            client.disconnect();
        }
        connected = false;
    }
}
