/*
 * Static launchers that start view intents from a given Activity: one opens a plain URL and one
 * opens the app's own store page.
 */
package com.alravik.bonnie.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Starts activities for the app from another activity.
 */
public final class IntentLauncher {

    private IntentLauncher() {
    }

    /**
     * Opens the url in the app that handles it, usually the browser.
     */
    public static void openUrl(Activity activity, String url) {
        // There is no catch here, so when no app handles the URL, ActivityNotFoundException
        // reaches the caller.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Opens the app's store listing: the store app, or the store's web page when there is none.
     */
    public static void openAppStore(Activity activity) {
        Context appContext = activity.getApplicationContext();
        // The package name ends each store link, e.g. id=com.example.news.
        final String appPackageName = appContext.getPackageName();
        try {
            // Tries the store app first and falls back to the web page when no activity handles the
            // market scheme.
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException e) {
            // The web fallback has no catch, so a device that handles neither link still throws
            // ActivityNotFoundException.
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }
}
