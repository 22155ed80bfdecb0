/*
 * Keeps a single lazily created instance of this b_2 subclass. It is built with the application
 * context, so the shared instance does not hold on to whichever activity asked for it first.
 */
package com.alravik.bonnie.utils;

import android.content.Context;

import c.a.a.a.b_2;

/**
 * The app-wide relative-time formatter ("5 minutes ago"); one instance serves every screen.
 */
public class TimeFormatter extends b_2 {

    private static TimeFormatter instance;

    private TimeFormatter(Context context) {
        super(context);
    }

    public static synchronized TimeFormatter getInstance(Context context) {
        if (instance == null) {
            instance = new TimeFormatter(context.getApplicationContext());
        }
        return instance;
    }
}
