// Stand-in for Google Play services' Api (com.google.android.gms.common.api), for running under
// Robolectric; not the real library. Names an API added to a GoogleApiClient.
package com.google.android.gms.common.api;

public final class Api {

    private final String name;

    public Api(String name) {
        this.name = name;
    }
}
