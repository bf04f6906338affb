// Stand-in for the Dropbox Core SDK v1's DropboxAPI (com.dropbox.client2), for running under
// Robolectric; not the real library. Files put through a linked session are stored for real under
// <app files dir>/dropbox/<path> on this machine.
package com.dropbox.client2;

import android.app.ActivityThread;

import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.exception.DropboxException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DropboxAPI<SESS extends AndroidAuthSession> {

    private final SESS session;

    public DropboxAPI(SESS session) {
        this.session = session;
    }

    public SESS getSession() {
        return session;
    }

    /**
     * Stores length bytes read from is at path, replacing any file there. The app's files dir is
     * that of the running application (the SDK's call takes no Context).
     */
    public Entry putFileOverwrite(String path, InputStream is, long length, ProgressListener listener)
            throws DropboxException {
        if (!session.isLinked()) {
            throw new DropboxException("Session is not linked");
        }
        File file = new File(new File(ActivityThread.currentApplication().getFilesDir(), "dropbox"), path);
        file.getParentFile().mkdirs();
        long written = 0;
        try (OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            int len;
            while (written < length && (len = is.read(buf, 0, (int) Math.min(buf.length, length - written))) > 0) {
                out.write(buf, 0, len);
                written += len;
            }
        } catch (IOException e) {
            throw new DropboxException(e);
        }
        Entry entry = new Entry();
        entry.path = path.startsWith("/") ? path : "/" + path;
        entry.bytes = written;
        entry.size = written + " bytes";
        return entry;
    }

    /** The metadata of a stored file. */
    public static class Entry {
        public String path;
        public long bytes;
        public String size;
    }
}
