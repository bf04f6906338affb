// Stand-in for Google Play services' PendingResult (com.google.android.gms.common.api), for running
// under Robolectric; not the real library. The work is done when the call is made, so await()
// hands back its result at once.
package com.google.android.gms.common.api;

public class PendingResult<R extends Result> {

    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public R await() {
        return result;
    }
}
