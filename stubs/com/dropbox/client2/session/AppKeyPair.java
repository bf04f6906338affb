// Stand-in for the Dropbox Core SDK v1's AppKeyPair (com.dropbox.client2.session), for running
// under Robolectric; not the real library. The app's key and secret.
package com.dropbox.client2.session;

public final class AppKeyPair {

    public final String key;
    public final String secret;

    public AppKeyPair(String key, String secret) {
        this.key = key;
        this.secret = secret;
    }
}
