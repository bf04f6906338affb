// Stand-in for the Dropbox Core SDK v1's DropboxException (com.dropbox.client2.exception), for
// running under Robolectric; not the real library. Any failed Dropbox call.
package com.dropbox.client2.exception;

public class DropboxException extends Exception {

    public DropboxException(String message) {
        super(message);
    }

    public DropboxException(Throwable cause) {
        super(cause);
    }
}
