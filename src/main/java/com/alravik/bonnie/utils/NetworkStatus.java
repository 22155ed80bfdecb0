/*
 * Lazily created single NetworkMonitor bound to the application context.
 */
package com.alravik.bonnie.utils;

import android.content.Context;

/**
 * The process-wide NetworkMonitor.
 */
public final class NetworkStatus extends NetworkMonitor {

    private static NetworkStatus instance;

    private NetworkStatus(Context context) {
        this.context = context;
    }

    public static NetworkStatus getInstance(Context context) {
        if (instance == null) {
            // Later calls ignore their context, and the first caller's application context stays.
            instance = new NetworkStatus(context.getApplicationContext());
        }
        return instance;
    }
}
