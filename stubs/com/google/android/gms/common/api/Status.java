// Stand-in for Google Play services' Status (com.google.android.gms.common.api), for running under
// Robolectric; not the real library. Code 0 is success; any other code carries a message.
package com.google.android.gms.common.api;

public final class Status {

    public static final Status SUCCESS = new Status(0, null);

    private final int statusCode;
    private final String statusMessage;

    public Status(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    public boolean isSuccess() {
        return statusCode == 0;
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + statusCode + ", statusMessage=" + statusMessage + "}";
    }
}
