package fr.garneza.mwg.location;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.q;
import com.google.android.gms.common.api.r;
import com.google.android.gms.common.api.s;
import com.google.android.gms.common.api.t;
import com.google.android.gms.internal.location.k;

import fr.garneza.mwg.menu.Preferences;

/**
 * Gives the device position as a GeoPoint, or GeoPoint.origin whenever none can be had.
 */
public class LocationProvider
        implements r, s {
    private final Context appContext;
    private final com.google.android.gms.common.api.t client;
    private boolean connected;

    @SuppressLint({"MissingPermission", "MissingPermission"})
    public GeoPoint currentLocation() {
        // Both the local connected flag and client.k() must be true before any lookup.
        if (!connected || !client.k()) {
            return GeoPoint.origin;
        }
        // Either fine or coarse permission is enough; 0 is PackageManager.PERMISSION_GRANTED.
        if (ContextCompat.checkSelfPermission(appContext, ACCESS_FINE_LOCATION) != 0
                && ContextCompat.checkSelfPermission(appContext, ACCESS_COARSE_LOCATION) != 0) {
            return GeoPoint.origin;
        }
        Location loc = null;
        k locationClient = com.google.android.gms.location.a.a(client);
        try {
            // Any exception is swallowed here and handled like a null result, which gives origin.
            loc = locationClient.f(null);
        } catch (Exception ignored) {
        }
        if (loc == null) {
            return GeoPoint.origin;
        }
        return new GeoPoint(loc);
    }

    public LocationProvider() {
        // This object registers itself on the builder twice. Its override methods below are empty,
        // so none of those calls change any state.
        appContext = (Context) i.a.e.b.a(Context.class);
        this.connected = false;
        q builder = new q(appContext);
        builder.c(this);
        builder.d(this);
        builder.a(com.google.android.gms.location.a.c);
        this.client = builder.e();
    }

    @Override
    public void d(@Nullable Bundle bundle) {
    }

    @Override
    public void c(int i) {
    }

    @Override
    public void a(@NonNull ConnectionResult connectionResult) {
    }

    /**
     * Does nothing while location is off in Preferences, so currentLocation keeps returning
     * origin.
     */
    public void connect() {
        if (Preferences.isLocationEnabled()) {
            client.d();
            connected = true;
        }
    }

    /**
     * Returns early once connected is false. client.e() runs only when client.k() is true.
     */
    public void disconnect() {
        if (!connected) {
            return;
        }
        if (client.k()) {
            client.e();
        }
        connected = false;
    }
}
