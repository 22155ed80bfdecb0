/*
 * Reads the width in pixels from the context's display metrics, so callers can size views against
 * the screen.
 */
package com.alravik.bonnie.utils;

import android.content.Context;

/**
 * Screen measurements.
 */
public class ScreenUtils {

    /**
     * The width of the screen in pixels in its current orientation.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
