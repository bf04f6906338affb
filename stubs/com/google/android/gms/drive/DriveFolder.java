// Stand-in for Google Play services' DriveFolder (com.google.android.gms.drive), for running under
// Robolectric; not the real library. A folder on this machine: createFile writes the contents
// into it under the change set's title; a failed write gives a Status that is not a success.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class DriveFolder {

    /** The status code of a write that failed. */
    public static final int WRITE_FAILED = 8;

    private final File folder;

    DriveFolder(File folder) {
        this.folder = folder;
    }

    public PendingResult<DriveFileResult> createFile(GoogleApiClient client,
            MetadataChangeSet changeSet, DriveContents contents) {
        File file = new File(folder, changeSet.title);
        folder.mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(contents.toByteArray());
        } catch (IOException e) {
            return new PendingResult<>(new DriveFileResult(new Status(WRITE_FAILED, e.toString()), null));
        }
        return new PendingResult<>(new DriveFileResult(Status.SUCCESS, new DriveFile(file, changeSet.mimeType)));
    }

    /** The folder's path on this machine. */
    @Override
    public String toString() {
        return folder.getAbsolutePath();
    }

    public static class DriveFileResult implements Result {

        private final Status status;
        private final DriveFile driveFile;

        DriveFileResult(Status status, DriveFile driveFile) {
            this.status = status;
            this.driveFile = driveFile;
        }

        @Override
        public Status getStatus() {
            return status;
        }

        public DriveFile getDriveFile() {
            return driveFile;
        }
    }
}
