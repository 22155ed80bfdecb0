/*
 * Wraps ConnectivityManager queries; a subclass in this package sets context, as NetworkStatus
 * does.
 */
package com.alravik.bonnie.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Answers questions about the device's network through ConnectivityManager. context must be set
 * before any method runs.
 */
public class NetworkMonitor {

    Context context;

    private ConnectivityManager getConnectivityManager() {
        // The service is fetched on each call rather than cached.
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * True when the active network is connected.
     */
    public boolean isConnected() {
        NetworkInfo activeNetwork = getConnectivityManager().getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network, which counts as
        // disconnected.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * True when the device has a mobile (cellular) network at all, connected or not.
     */
    public boolean hasMobileNetwork() {
        // A null NetworkInfo means the device has no mobile network type.
        return getConnectivityManager().getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null;
    }
}
