/*
 * init stores the config's main colour in a static field after each config load, and
 * applyScrollFraction turns that colour into a partly transparent background for the toolbar and
 * status bar.
 */
package com.alravik.bonnie.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.cincinnati.IndyPacers.R;
import com.alravik.bonnie.config.SingletonConfigManager;
import com.alravik.bonnie.models.config.ColorCombo;

/**
 * Per-config setup of the screen chrome around the card lists. The ad SDKs themselves need no
 * setup here: every ad request carries its own settings (see AdUnitBuilder).
 */
public final class AdManager {

    /**
     * The config's main colour, or null before the first config is loaded.
     */
    private static volatile Integer barColor;

    /**
     * Private so the class is used only through its static methods.
     */
    private AdManager() {
    }

    /**
     * Runs after every config load and takes the bar colour from the config's "main" palette
     * entry, falling back to R.color.primaryColor.
     */
    public static void init(Context context) {
        // A single assignment to the volatile field, so readers on other threads see either the
        // old or the new colour.
        barColor = SingletonConfigManager.getInstance(context)
                .getColorOrDefault("main", ColorCombo.ColorType.FOREGROUND, R.color.primaryColor);
    }

    /**
     * Fades the toolbar and status bar backgrounds in as the list scrolls: fraction 0 leaves them
     * transparent, 1 makes them opaque. Either view may be null and is then skipped.
     */
    public static void applyScrollFraction(Toolbar toolbar, View statusBarBackground, Context context, float fraction) {
        // Before init the resource colour is used, so the fade works without a loaded config.
        int opaque = barColor != null ? barColor : ContextCompat.getColor(context, R.color.primaryColor);
        // The fraction becomes alpha 0 to 255; for example 0.5 gives 127.5, which rounds to 128.
        // Nothing here clamps the fraction, and setAlphaComponent throws for an alpha outside 0 to
        // 255.
        int color = ColorUtils.setAlphaComponent(opaque, Math.round(255 * fraction));
        if (toolbar != null) {
            toolbar.setBackgroundColor(color);
        }
        if (statusBarBackground != null) {
            statusBarBackground.setBackgroundColor(color);
        }
    }
}
