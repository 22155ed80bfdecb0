/*
 * Static helpers for the running Android version and for picking a phone or tablet value out of a
 * map keyed by getDeviceType. Every map lookup reads the device type again.
 */
package com.alravik.bonnie.utils;

import android.content.Context;
import android.os.Build;

import com.cincinnati.IndyPacers.R;

import java.util.Map;

/**
 * Checks of the Android version the app runs on, and the device-specific value out of config maps
 * keyed by device type ("phone" or "tablet"), such as ad tags, static images and the SAM namespace.
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    /**
     * True from Lollipop (API 21) on.
     */
    public static boolean isLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * View elevation exists from Lollipop on.
     */
    public static boolean supportsElevation() {
        return isLollipop();
    }

    /**
     * "tablet" where R.bool.isTablet is set, otherwise "phone". Read on every call, so the current
     * configuration decides.
     */
    public static String getDeviceType(Context context) {
        // R.bool.isTablet is a resource, so it can take a different value per device
        // configuration.
        return context.getResources().getBoolean(R.bool.isTablet) ? "tablet" : "phone";
    }

    /**
     * The tags for this device type, as used in ad unit paths and targeting; "" when the map has
     * none.
     */
    public static String formatTags(Map<String, String> tags, Context context) {
        // A null map and a missing key both end as "", so callers can build paths without null
        // checks.
        String value = tags == null ? null : tags.get(getDeviceType(context));
        return value == null ? "" : value;
    }

    /**
     * The image URL for this device type, or null when the map has none.
     */
    public static String getImageUrl(Map<String, String> image, Context context) {
        // Unlike formatTags, this needs a map that is not null.
        return image.get(getDeviceType(context));
    }

    /**
     * The SAM namespace for this device type, or null when the map has none.
     */
    public static String resolveNamespace(Map<String, String> namespace, Context context) {
        // Same lookup as getImageUrl, so a null map throws NullPointerException.
        return namespace.get(getDeviceType(context));
    }
}
