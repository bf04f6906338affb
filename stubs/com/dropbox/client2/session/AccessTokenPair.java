// Stand-in for the Dropbox Core SDK v1's AccessTokenPair (com.dropbox.client2.session), for running
// under Robolectric; not the real library. An OAuth1 access key and secret.
package com.dropbox.client2.session;

public final class AccessTokenPair {

    public final String key;
    public final String secret;

    public AccessTokenPair(String key, String secret) {
        this.key = key;
        this.secret = secret;
    }
}
