// Stand-in for Google Play services' GoogleApiClient (com.google.android.gms.common.api), for
// running under Robolectric; not the real library. Sign-in is plain: connect() connects at once
// and calls every registered ConnectionCallbacks' onConnected. The account is the one given to the
// Builder, else LOCAL_ACCOUNT_NAME.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

    /** The account used when the Builder was given none. */
    public static final String LOCAL_ACCOUNT_NAME = "local.user@localhost";

    private final Context context;
    private String accountName;
    private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<>();
    private final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();
    private volatile boolean connected;

    private GoogleApiClient(Context context, String accountName) {
        this.context = context;
        this.accountName = accountName;
    }

    public void connect() {
        if (connected) {
            return;
        }
        connected = true;
        List<ConnectionCallbacks> callbacks;
        synchronized (connectionCallbacks) {
            callbacks = new ArrayList<>(connectionCallbacks);
        }
        for (ConnectionCallbacks callback : callbacks) {
            callback.onConnected(null);
        }
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public void registerConnectionCallbacks(ConnectionCallbacks listener) {
        synchronized (connectionCallbacks) {
            connectionCallbacks.add(listener);
        }
    }

    public void registerConnectionFailedListener(OnConnectionFailedListener listener) {
        synchronized (failedListeners) {
            failedListeners.add(listener);
        }
    }

    /** For the other stand-ins (Plus, Drive): the context the client was built with. */
    public Context getContext() {
        return context;
    }

    /** For the Plus stand-in: the signed-in account. */
    public String getAccountName() {
        return accountName != null ? accountName : LOCAL_ACCOUNT_NAME;
    }

    /** For the Plus stand-in: forgets the account given to the Builder. */
    public void clearAccountName() {
        accountName = null;
    }

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {

        private final Context context;
        private String accountName;
        private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<>();
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addApi(Api api) {
            return this;
        }

        public Builder addScope(Scope scope) {
            return this;
        }

        public Builder setAccountName(String accountName) {
            this.accountName = accountName;
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
            connectionCallbacks.add(listener);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        public GoogleApiClient build() {
            GoogleApiClient client = new GoogleApiClient(context, accountName);
            for (ConnectionCallbacks callback : connectionCallbacks) {
                client.registerConnectionCallbacks(callback);
            }
            for (OnConnectionFailedListener listener : failedListeners) {
                client.registerConnectionFailedListener(listener);
            }
            return client;
        }
    }
}
