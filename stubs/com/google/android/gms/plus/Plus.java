// Stand-in for Google Play services' Plus (com.google.android.gms.plus), for running under
// Robolectric; not the real library. AccountApi hands back the client's account.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public final class Plus {

    public static final Api API = new Api("Plus.API");
    public static final Account AccountApi = new Account();

    private Plus() {
    }

    public static final class Account {

        private Account() {
        }

        public String getAccountName(GoogleApiClient client) {
            return client.getAccountName();
        }

        public void clearDefaultAccount(GoogleApiClient client) {
            client.clearAccountName();
        }
    }
}
