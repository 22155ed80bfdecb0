/*
 * Typed access to the offline settings in the shared preferences file. Each method returns a field
 * bound to one key and its default, and get and put on that field read and write the value. The
 * keys match the preference keys SettingsFragment_ looks up, so the settings screen and this class
 * see the same values.
 */
package com.alravik.bonnie.preferences;

import android.content.Context;

import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefField;
import org.androidannotations.api.sharedpreferences.StringSetPrefField;

import java.util.HashSet;

/**
 * The offline settings chosen on the settings screen. They live in the "SettingsPrefs" file the
 * preference screen writes, so the keys are the preference keys.
 */
public final class OfflineSettings
        extends SharedPreferencesHelper {

    public OfflineSettings(Context context) {
        // MODE_PRIVATE limits the file to this app.
        super(context.getSharedPreferences("SettingsPrefs", Context.MODE_PRIVATE));
    }

    public BooleanPrefField offlineModeEnabled() {
        return booleanField("offlineModeEnabled", false);
    }

    /**
     * UUIDs of the sections to download.
     */
    public StringSetPrefField offlineFronts() {
        // A new empty set is the default each call, so an absent key reads as no fronts chosen.
        return stringSetField("offlineFronts", new HashSet<String>());
    }

    public BooleanPrefField downloadImages() {
        return booleanField("downloadImages", true);
    }

    /**
     * Hours between scheduled syncs; "0" means no schedule.
     */
    public StringPrefField syncIntervalHours() {
        // Kept as a string because the ListPreference on the settings screen stores its value as a
        // string; the default is 24.
        return stringField("syncIntervalHours", "24");
    }

    /**
     * Conditions for a scheduled sync: "charging" and/or "mobile" (mobile data allowed).
     */
    public StringSetPrefField whenToSync() {
        return stringSetField("whenToSync", new HashSet<String>());
    }
}
