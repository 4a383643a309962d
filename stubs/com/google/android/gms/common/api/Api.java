// Stand-in for Play services base (com.google.android.gms:play-services-base): names a Play
// services API that a GoogleApiClient uses.
package com.google.android.gms.common.api;

public final class Api<O> {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
