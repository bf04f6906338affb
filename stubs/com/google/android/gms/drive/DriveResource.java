// Stand-in for Google Play services' DriveResource (com.google.android.gms.drive), for running
// under Robolectric; not the real library. getMetadata reads the title and size of the file on
// this machine.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.io.File;

public abstract class DriveResource {

    /** The status code of a resource whose file is gone. */
    public static final int NOT_FOUND = 1502;

    private final File file;
    private final String mimeType;

    DriveResource(File file, String mimeType) {
        this.file = file;
        this.mimeType = mimeType;
    }

    public PendingResult<MetadataResult> getMetadata(GoogleApiClient client) {
        if (!file.isFile()) {
            return new PendingResult<>(new MetadataResult(new Status(NOT_FOUND, file + " not found"), null));
        }
        return new PendingResult<>(new MetadataResult(Status.SUCCESS,
                new Metadata(file.getName(), mimeType, file.length())));
    }

    public static class MetadataResult implements Result {

        private final Status status;
        private final Metadata metadata;

        MetadataResult(Status status, Metadata metadata) {
            this.status = status;
            this.metadata = metadata;
        }

        @Override
        public Status getStatus() {
            return status;
        }

        public Metadata getMetadata() {
            return metadata;
        }
    }
}
