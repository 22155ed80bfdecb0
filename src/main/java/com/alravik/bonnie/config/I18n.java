/*
 * Resolves localized strings and lists from config maps keyed by language code, using the language
 * of the device's current locale.
 */
package com.alravik.bonnie.config;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Log;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public class I18n {
    /**
     * Looks first in the device language's map, then in the English map, then in an app string
     * resource named after the key. Example: with language "fr" and no "fr" entry for "title", the
     * "en" value is used. If that is missing too, R.string.title is read; getIdentifier returns 0
     * for an unknown name, getString then throws, and this is rethrown as a RuntimeException.
     */
    public static String getLocalizedString(Context context, Map<String, Map<String, String>> i18n, String key) {
        Configuration config = context.getResources().getConfiguration();
        String locale = config.locale.getLanguage();
        String value;

        Map<String, String> localeStrings = i18n.get(locale);

        if (localeStrings != null && localeStrings.containsKey(key)) {
            value = localeStrings.get(key);
        } else {

            Map<String, String> englishStrings = i18n.get(Locale.ENGLISH.getLanguage());
            Log.w("I18n", "Unable to find string key '" + key + "' for locale '" + locale + "'. Falling back to English");

            if (englishStrings.containsKey(key)) {
                value = englishStrings.get(key);
            } else {
                int id = context.getResources().getIdentifier(
                        key,
                        "string",
                        context.getPackageName()
                );

                try {
                    value = context.getString(id);
                } catch (Resources.NotFoundException nfe) {
                    throw new RuntimeException("String fallback resource 'R.string." + key + "' not found in i18n_defaults.xml");
                }
            }
        }

        return value;
    }

    /**
     * Falls back to the English list only when the device language has no entry at all. An empty
     * list for that language is returned as it is.
     */
    public static List<String> getLocalizedList(Context context, Map<String, List<String>> i18n) {
        Configuration config = context.getResources().getConfiguration();
        String locale = config.locale.getLanguage();

        List<String> localeStrings = i18n.get(locale);

        if (localeStrings == null) {
            return i18n.get(Locale.ENGLISH.getLanguage());
        } else {
            return localeStrings;
        }
    }
}
