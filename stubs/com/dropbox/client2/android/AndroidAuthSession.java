// Stand-in for the Dropbox Core SDK v1's AndroidAuthSession (com.dropbox.client2.android), for
// running under Robolectric; not the real library. It keeps and hands back its tokens; it is
// linked while it holds one, and unlink() clears them. startOAuth2Authentication opens AuthActivity.
package com.dropbox.client2.android;

import android.content.Context;
import android.content.Intent;

import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;

public class AndroidAuthSession {

    private final AppKeyPair appKeyPair;
    private String oauth2AccessToken;
    private AccessTokenPair accessTokenPair;

    public AndroidAuthSession(AppKeyPair appKeyPair) {
        this.appKeyPair = appKeyPair;
    }

    public void setOAuth2AccessToken(String accessToken) {
        this.oauth2AccessToken = accessToken;
    }

    public String getOAuth2AccessToken() {
        return oauth2AccessToken;
    }

    public void setAccessTokenPair(AccessTokenPair accessTokenPair) {
        this.accessTokenPair = accessTokenPair;
    }

    public AccessTokenPair getAccessTokenPair() {
        return accessTokenPair;
    }

    public boolean isLinked() {
        return oauth2AccessToken != null || accessTokenPair != null;
    }

    public void unlink() {
        oauth2AccessToken = null;
        accessTokenPair = null;
    }

    public void startOAuth2Authentication(Context context) {
        AuthActivity.result = null;
        context.startActivity(new Intent(context, AuthActivity.class));
    }

    /** True once AuthActivity has granted a token that no session has taken yet. */
    public boolean authenticationSuccessful() {
        return AuthActivity.result != null;
    }

    /** Takes the token AuthActivity granted; throws IllegalStateException when there is none. */
    public void finishAuthentication() throws IllegalStateException {
        String token = AuthActivity.result;
        if (token == null) {
            throw new IllegalStateException("Dropbox authentication was not completed");
        }
        AuthActivity.result = null;
        oauth2AccessToken = token;
    }
}
