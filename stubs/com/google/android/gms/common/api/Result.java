// Stand-in for Google Play services' Result (com.google.android.gms.common.api), for running under
// Robolectric; not the real library. The outcome of a call, with its Status.
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
