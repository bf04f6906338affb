// Stand-in for Google Play services' Drive (com.google.android.gms.drive), for running under
// Robolectric; not the real library. Files "uploaded" to Drive are written for real into
// <app files dir>/drive on this machine.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;

public final class Drive {

    public static final Api API = new Api("Drive.API");
    public static final Scope SCOPE_FILE = new Scope("https://www.googleapis.com/auth/drive.file");
    public static final DriveApi DriveApi = new DriveApi();

    private Drive() {
    }
}
