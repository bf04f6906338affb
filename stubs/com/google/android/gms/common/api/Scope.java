// Stand-in for Google Play services' Scope (com.google.android.gms.common.api), for running under
// Robolectric; not the real library. An OAuth scope string.
package com.google.android.gms.common.api;

public final class Scope {

    private final String scopeUri;

    public Scope(String scopeUri) {
        this.scopeUri = scopeUri;
    }
}
