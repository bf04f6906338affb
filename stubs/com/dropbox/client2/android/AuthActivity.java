// Stand-in for the Dropbox Core SDK v1's AuthActivity (com.dropbox.client2.android), for running
// under Robolectric; not the real library. Sign-in is plain: opening it grants a new local OAuth2
// token, which the session that started it takes in finishAuthentication(); then it finishes.
package com.dropbox.client2.android;

import android.app.Activity;
import android.os.Bundle;

import java.util.UUID;

public class AuthActivity extends Activity {

    /** The token granted by the last sign-in, until a session takes it. */
    static volatile String result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        result = "local-" + UUID.randomUUID();
        finish();
    }
}
