package com.alravik.bonnie.utils;

import android.content.Context;

/**
 * The process-wide Navigator.
 */
public final class Navigator2 extends Navigator {

    private static Navigator2 instance;

    private Navigator2(Context context) {
        this.context = context;
    }

    public static Navigator2 getInstance(Context context) {
        if (instance == null) {
            instance = new Navigator2(context.getApplicationContext());
        }
        return instance;
    }
}
