/*
 * Lazily created single Navigator that opens URLs from an application context.
 */
package com.alravik.bonnie.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens links outside the app; getInstance gives the process-wide one.
 */
public final class Navigator {

    private static Navigator instance;

    private final Context context;

    private Navigator(Context context) {
        this.context = context;
    }

    public static Navigator getInstance(Context context) {
        if (instance == null) {
            // Only the first caller's context is used, and only its application context, so no
            // Activity is held.
            instance = new Navigator(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Opens the url in the app that handles it, usually the browser. A new task is started because
     * context need not be an Activity.
     */
    public void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // There is no catch, so when no app handles the URL, ActivityNotFoundException reaches the
        // caller.
        context.startActivity(intent);
    }
}
