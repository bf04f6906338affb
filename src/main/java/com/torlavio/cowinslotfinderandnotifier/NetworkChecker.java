package com.torlavio.cowinslotfinderandnotifier;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.NetworkRequest;

/**
 * Answers whether the device is online. connected is only kept current after
 * registerNetworkCallback has been called.
 */
public class NetworkChecker {
    private Context context;
    /**
     * Set from the current state when the callback is registered, then kept current by it.
     * Callers read it right after registering.
     */
    public boolean connected;

    public NetworkChecker(Context context) {
        this.context = context;
    }

    //Returns whether there is an active network that is connected
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    //Returns whether the active network is mobile data
    public boolean isMobileDataActive() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    //Registers the callback that keeps connected current
    public void registerNetworkCallback() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The callback only reports changes, so the present state is taken first.
        connected = isNetworkAvailable();
        connectivityManager.registerNetworkCallback(new NetworkRequest.Builder().build(), new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                connected = true;
            }

            @Override
            public void onLost(Network network) {
                connected = false;
            }
        });
    }
}
