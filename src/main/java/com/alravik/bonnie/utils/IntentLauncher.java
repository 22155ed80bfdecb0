package com.alravik.bonnie.utils;

import android.app.Activity;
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
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void launchUrl(Activity activity, String url) {
        openUrl(activity, url);
    }
}
