// Stand-in for the AdMob SDK's AdRequest (com.google.android.gms.ads), for running under
// Robolectric; not the real library. An empty request built by its Builder.
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
