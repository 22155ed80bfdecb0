/*
 * Static pixel and dp helpers built on the framework's resources and display metrics, plus the
 * device-type product suffix taken from DeviceUtils.
 */
package com.alravik.bonnie.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

/**
 * Sizes of the system bars and dp conversions.
 */
public class DisplayUtils {

    /**
     * The status bar height in pixels, or 0 when the platform does not report one.
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // The framework dimen is looked up by name, and getIdentifier returns 0 when it does not
        // exist.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * The theme's action bar (toolbar) height, without the status bar; in pixels when inPixels is
     * true, else in dp.
     */
    public static int getToolbarHeight(Context context, boolean inPixels) {
        TypedValue value = new TypedValue();
        int height = 0;
        // When the theme lacks actionBarSize, height stays 0 and both units return 0.
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            height = TypedValue.complexToDimensionPixelSize(value.data, context.getResources().getDisplayMetrics());
        }
        // Dp are pixels divided by density: 168 px at density 3 give 56 dp.
        return inPixels ? height : Math.round(height / context.getResources().getDisplayMetrics().density);
    }

    /**
     * Rounds to the nearest pixel, e.g. 6dp at a density of 3 gives 18.
     */
    public static int dpToPx(Context context, float dp) {
        // Densities can be fractional: 5dp at density 1.5 gives 7.5, which rounds to 8.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    /**
     * The device part of the product name: "android_tablet" or "android_phone", as in ad units.
     */
    public static String getProductSuffix(Context context) {
        return "android_" + DeviceUtils.getDeviceType(context);
    }
}
