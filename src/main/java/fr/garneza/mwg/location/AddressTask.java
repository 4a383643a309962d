/*
 * Background task that turns a GeoPoint into a short place description through the platform
 * Geocoder, using the default locale. A missing context, a missing or origin point, no geocoder, a
 * lookup error or an empty result each give an empty string rather than a failure.
 */
package fr.garneza.mwg.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import fr.garneza.mwg.log.AppLog;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

public class AddressTask extends AsyncTask<GeoPoint, Void, String> {
    /**
     * Held weakly so that a pending task does not keep the context alive; once the context is
     * collected, the result is empty.
     */
    private final WeakReference<Context> contextRef;

    @Override
    protected String doInBackground(GeoPoint... geoPoints) {
        final Context context = contextRef.get();
        String display = "";
        if (context == null || geoPoints == null
                || geoPoints[0] == null || geoPoints[0].equals(GeoPoint.origin)) {
            return display;
        }
        if (!Geocoder.isPresent()) {
            AppLog.warn("Geocoder not present: cannot get address from location");
            return display;
        }
        final Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        GeoPoint point = geoPoints[0];
        List<Address> addresses;
        try {
            // Geocoder takes latitude before longitude and is asked for at most one address.
            addresses = geocoder
                    .getFromLocation(point.latitude, point.longitude, 1);
        } catch (IOException | IllegalArgumentException e) {
            AppLog.error("Unable to get address from current location (%.2f, %.2f)",
                    point.latitude, point.longitude, e);
            return display;
        }
        if (addresses == null || addresses.isEmpty()) {
            return display;
        }
        // With locality "Town", postal code "12345" and country "Land" the text is "Town (12345),
        // Land"; with only a country it is ", Land".
        Address address = addresses.get(0);
        StringBuilder sb = new StringBuilder(24);
        if (address.getLocality() != null) {
            sb.append(address.getLocality());
        }
        if (address.getPostalCode() != null) {
            sb.append(" (").append(address.getPostalCode()).append(")");
        }
        if (address.getCountryName() != null) {
            sb.append(", ").append(address.getCountryName());
        }
        display = sb.toString();
        return display;
    }

    protected AddressTask(Context context) {
        this.contextRef = new WeakReference<>(context);
    }
}
