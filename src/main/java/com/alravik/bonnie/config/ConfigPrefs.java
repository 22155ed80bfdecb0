package com.alravik.bonnie.config;

import android.content.Context;
import android.content.SharedPreferences;

import f.a.a.b.j;
import f.a.a.b.k;
import f.a.a.b.l;

/**
 * Key names must match between the editor and the getters. The defaults "" and -1L mean "absent"
 * to ConfigManager.hasCachedConfig.
 */
public final class ConfigPrefs
        extends j {

    public static final class ConfigPrefsEditor
            extends f.a.a.b.d_2<ConfigPrefs.ConfigPrefsEditor> {

        ConfigPrefsEditor(SharedPreferences sharedPreference) {
            super(sharedPreference);
        }

        /**
         * Same "configJSON" key that getConfigJsonPref reads.
         */
        public k<ConfigPrefs.ConfigPrefsEditor> configJsonPref() {
            return a("configJSON");
        }

        public f.a.a.b.f_2<ConfigPrefs.ConfigPrefsEditor> lastUpdatedPref() {
            return b("lastUpdated");
        }

        public k<ConfigPrefs.ConfigPrefsEditor> versionPref() {
            return a("version");
        }
    }

    public ConfigPrefs(Context context) {
        // Mode 0 is Context.MODE_PRIVATE, so only this app reads the cached config.
        super(context.getSharedPreferences("ConfigJSONPrefs", 0));
    }

    public ConfigPrefs.ConfigPrefsEditor edit() {
        return new ConfigPrefs.ConfigPrefsEditor(f());
    }

    public l getConfigJsonPref() {
        return a("configJSON", "");
    }

    public f.a.a.b.g_2 getLastUpdatedPref() {
        return a("lastUpdated", -1L);
    }

    public l getVersionPref() {
        return a("version", "");
    }


}
