/*
 * Holds one lazily created instance of this AdLoader subclass. getInstance is synchronized, so
 * concurrent first calls create only one instance, and the context argument is not used.
 */
package com.alravik.bonnie.utils;

import android.content.Context;

/**
 * The app-wide AdLoader.
 */
public final class StringFormatter extends AdLoader {

    private static StringFormatter instance;

    private StringFormatter() {
    }

    public static synchronized StringFormatter getInstance(Context context) {
        if (instance == null) {
            instance = new StringFormatter();
        }
        return instance;
    }
}
