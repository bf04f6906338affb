// Stand-in for the AdMob SDK's AdSize (com.google.android.gms.ads), for running under Robolectric;
// not the real library. Only the banner size the app asks for.
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize BANNER = new AdSize(320, 50);

    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
