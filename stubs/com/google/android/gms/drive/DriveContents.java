// Stand-in for Google Play services' DriveContents (com.google.android.gms.drive), for running
// under Robolectric; not the real library. The contents are kept in memory until a folder's
// createFile writes them.
package com.google.android.gms.drive;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

public class DriveContents {

    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    DriveContents() {
    }

    public OutputStream getOutputStream() {
        return buffer;
    }

    byte[] toByteArray() {
        return buffer.toByteArray();
    }
}
