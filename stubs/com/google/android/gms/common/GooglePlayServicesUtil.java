// Stand-in for Play services base (com.google.android.gms:play-services-base): tells the errors the
// user can fix.
package com.google.android.gms.common;

public final class GooglePlayServicesUtil {
    private GooglePlayServicesUtil() {
    }

    public static boolean isUserRecoverableError(int errorCode) {
        return errorCode == ConnectionResult.SERVICE_MISSING
                || errorCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED
                || errorCode == ConnectionResult.SERVICE_DISABLED
                || errorCode == ConnectionResult.SERVICE_INVALID;
    }
}
