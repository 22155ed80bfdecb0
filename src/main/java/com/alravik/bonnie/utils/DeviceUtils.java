package com.alravik.bonnie.utils;

import android.os.Build;

/**
 * Checks of the Android version the app runs on.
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

    public static boolean isLollipopOrLater() {
        return isLollipop();
    }

    /**
     * View elevation exists from Lollipop on.
     */
    public static boolean supportsElevation() {
        return isLollipop();
    }
}
