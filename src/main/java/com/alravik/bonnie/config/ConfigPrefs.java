/*
 * Wraps the private SharedPreferences file that caches the config: the raw JSON under
 * "configJSON", its save time under "lastUpdated" and its version under "version". The getters
 * return typed fields with defaults of "", -1 and "". edit() returns an editor whose fields write
 * the same keys, and nothing is stored until apply() is called.
 */
package com.alravik.bonnie.config;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

public final class ConfigPrefs
        extends SharedPreferencesHelper {

    /**
     * Each field method returns an editor field whose put hands back this editor, so several puts
     * can chain before a single apply().
     */
    public static final class ConfigPrefsEditor
            extends org.androidannotations.api.sharedpreferences.EditorHelper<ConfigPrefs.ConfigPrefsEditor> {

        ConfigPrefsEditor(SharedPreferences sharedPreference) {
            super(sharedPreference);
        }

        public StringPrefEditorField<ConfigPrefs.ConfigPrefsEditor> configJsonPref() {
            return stringField("configJSON");
        }

        public org.androidannotations.api.sharedpreferences.LongPrefEditorField<ConfigPrefs.ConfigPrefsEditor> lastUpdatedPref() {
            return longField("lastUpdated");
        }

        public StringPrefEditorField<ConfigPrefs.ConfigPrefsEditor> versionPref() {
            return stringField("version");
        }
    }

    public ConfigPrefs(Context context) {
        // Only this app reads the cached config.
        super(context.getSharedPreferences("ConfigJSONPrefs", Context.MODE_PRIVATE));
    }

    public ConfigPrefs.ConfigPrefsEditor edit() {
        return new ConfigPrefs.ConfigPrefsEditor(getSharedPreferences());
    }

    public StringPrefField getConfigJsonPref() {
        return stringField("configJSON", "");
    }

    public org.androidannotations.api.sharedpreferences.LongPrefField getLastUpdatedPref() {
        // -1 is the value hasCachedConfig reads as never saved.
        return longField("lastUpdated", -1L);
    }

    public StringPrefField getVersionPref() {
        return stringField("version", "");
    }


}
