/*
 * Gives either the process-wide ApiUrlBuilder or a new one, and fills its preferences and config
 * manager right after construction.
 */
package com.alravik.bonnie.utils;

import android.content.Context;

import com.alravik.bonnie.config.SingletonConfigManager;
import com.alravik.bonnie.prefs.WlnaWebservicePreferences;

/**
 * Supplies ApiUrlBuilder instances: one shared by the process (getInstance), or a new one (create).
 */
public final class ApiUrlBuilderFactory extends ApiUrlBuilder {

    private static ApiUrlBuilderFactory instance;

    private ApiUrlBuilderFactory(Context context) {
        this.context = context;
    }

    /**
     * The instance is stored before its fields are filled: SingletonConfigManager, created on the
     * way, asks for this builder in turn and must get the same one.
     */
    public static ApiUrlBuilderFactory getInstance(Context context) {
        if (instance == null) {
            // The application context is stored, so the shared builder holds no Activity.
            instance = new ApiUrlBuilderFactory(context.getApplicationContext());
            // A getInstance call made inside initialize gets this builder while its configManager
            // is still null.
            instance.initialize();
        }
        return instance;
    }

    public static ApiUrlBuilderFactory create(Context context) {
        // Unlike getInstance, this keeps the context as passed, and each call makes new
        // preferences.
        ApiUrlBuilderFactory builder = new ApiUrlBuilderFactory(context);
        builder.initialize();
        return builder;
    }

    private void initialize() {
        webservicePrefs = new WlnaWebservicePreferences(context);
        configManager = SingletonConfigManager.getInstance(context);
    }
}
