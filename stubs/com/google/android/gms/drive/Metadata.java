// Stand-in for Google Play services' Metadata (com.google.android.gms.drive), for running under
// Robolectric; not the real library. The title, MIME type and size of a stored file.
package com.google.android.gms.drive;

public class Metadata {

    private final String title;
    private final String mimeType;
    private final long fileSize;

    Metadata(String title, String mimeType, long fileSize) {
        this.title = title;
        this.mimeType = mimeType;
        this.fileSize = fileSize;
    }

    @Override
    public String toString() {
        return "Metadata{title=" + title + ", mimeType=" + mimeType + ", fileSize=" + fileSize + "}";
    }
}
