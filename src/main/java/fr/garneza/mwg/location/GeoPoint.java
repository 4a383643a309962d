/*
 * Immutable longitude and latitude pair. It round-trips through a "longitude:latitude" string and
 * can be turned into a geo: map Uri.
 */
package fr.garneza.mwg.location;

import android.location.Location;
import android.net.Uri;

import fr.garneza.mwg.log.AppLog;

import java.util.Locale;

public class GeoPoint {
    /**
     * Shared instance used as the no-location value by parse, LocationProvider and AddressTask.
     */
    public static final GeoPoint origin = new GeoPoint(0, 0);

    public final double longitude;
    public final double latitude;

    public GeoPoint(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public GeoPoint(Location location) {
        this.longitude = location.getLongitude();
        this.latitude = location.getLatitude();
    }

    /**
     * A null string, a missing colon or a bad number logs an error and returns origin. Example:
     * "1.5:-3.25" gives longitude 1.5 and latitude -3.25.
     */
    public static GeoPoint parse(String data) {
        GeoPoint point;
        try {
            final String[] coords = data.split(":");
            double longitude = Double.parseDouble(coords[0]);
            double latitude = Double.parseDouble(coords[1]);
            point = new GeoPoint(longitude, latitude);
        } catch (Exception e) {
            AppLog.error("Unable to parse %s to get location", data);
            point = origin;
        }
        return point;
    }

    public String serialize() {
        return longitude + ":" + latitude;
    }

    /**
     * The Uri puts latitude first with six decimals and zoom 6, and Locale.ENGLISH keeps the
     * decimal point as a dot.
     */
    public Uri toUri() {
        return Uri
                .parse(String.format(Locale.ENGLISH, "geo:%f,%f?z=%d", latitude, longitude, 6));
    }
}
