/*
 * Joins a base URL and a path into an absolute web-service URL. buildUrl uses the config override
 * when the caller allows it. Otherwise, or when the override is null or empty, it uses the base
 * mapped from the stored environment type through two resource arrays.
 */
package com.alravik.bonnie.utils;

import android.content.Context;
import android.text.TextUtils;

import com.cincinnati.IndyPacers.R;
import com.alravik.bonnie.config.ConfigManager;
import com.alravik.bonnie.prefs.WlnaWebservicePreferences;

import java.util.Arrays;

/**
 * Turns a web-service path into a full URL. The base belongs to the environment type stored in
 * WlnaWebservicePrefs (default "prod", see res/values/urls.xml). A webserviceOverride in the loaded
 * config replaces it for the calls that allow it. context, webservicePrefs and configManager must be
 * set before buildUrl runs.
 */
public class ApiUrlBuilder {

    /**
     * A subclass in this package fills these fields; buildUrl throws NullPointerException when it
     * reaches one that is still null.
     */
    Context context;
    WlnaWebservicePreferences webservicePrefs;
    ConfigManager configManager;

    /**
     * @param path         starts with "/", e.g. "/configservice/config"
     * @param allowOverride whether the config's webserviceOverride may replace the environment base
     */
    public String buildUrl(String path, boolean allowOverride) {
        String base = allowOverride ? configManager.getWebserviceOverride() : null;
        if (TextUtils.isEmpty(base)) {
            base = getEnvironmentBase();
        }
        // Only one trailing slash is dropped, so base "B/" and path "/p" give "B/p", not "B//p".
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base + path;
    }

    /**
     * An environment type that is not listed in urls.xml falls back to the first one, "prod".
     */
    String getEnvironmentBase() {
        String type = webservicePrefs.getCurrentEnvironmentType().get();
        String[] types = context.getResources().getStringArray(R.array.webservice_environment_types);
        String[] bases = context.getResources().getStringArray(R.array.webservice_environment_bases);
        // The two arrays are matched by position: with types [prod, qa], the type qa picks
        // bases[1].
        int index = Arrays.asList(types).indexOf(type);
        return bases[index < 0 ? 0 : index];
    }
}
