/*
 * Builds the okhttp Headers that web-service requests carry. It reads the package name, installed
 * version, OS release and device type afresh on every call.
 */
package com.alravik.bonnie.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.cincinnati.IndyPacers.R;

import okhttp3.Headers;

/**
 * The headers that identify the app to its web services: app name and version, platform, OS
 * version and device type.
 */
public final class HeaderUtils {

    private HeaderUtils() {
    }

    /**
     * The app's standard headers, sent with config, banner, feedback, card and offline requests.
     */
    public static Headers getDefaultHeaders(Context context) {
        // X-OS-Version carries the release string, such as "9", not the API level.
        return new Headers.Builder()
                .add("X-App-Name", getAppName())
                .add("X-App-Version", getAppVersion(context))
                .add("X-Platform", "android")
                .add("X-OS-Version", Build.VERSION.RELEASE)
                .add("X-Device-Type", DeviceUtils.getDeviceType(context))
                .build();
    }

    /**
     * The application id, which is the package of the app's R class, e.g. "com.example.news".
     */
    public static String getAppName() {
        // For an R class named "com.example.news.R", cutting at the last dot leaves
        // "com.example.news".
        String rClass = R.class.getName();
        return rClass.substring(0, rClass.lastIndexOf('.'));
    }

    /**
     * The installed versionName, or "-1" if the package cannot be found.
     */
    private static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returning "-1" keeps the header present, since getDefaultHeaders has no catch of its
            // own.
            return "-1";
        }
    }
}
