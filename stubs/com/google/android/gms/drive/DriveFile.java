// Stand-in for Google Play services' DriveFile (com.google.android.gms.drive), for running under
// Robolectric; not the real library. A file that a DriveFolder wrote on this machine.
package com.google.android.gms.drive;

import java.io.File;

public class DriveFile extends DriveResource {

    DriveFile(File file, String mimeType) {
        super(file, mimeType);
    }
}
