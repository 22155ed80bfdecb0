/*
 * Checks how I18n.getLocalizedString resolves a key with the device locale forced to French by
 * @Config. It uses the device language's map first, then the "en" map, then the app's string
 * resource of the same name, and it throws for a key found nowhere.
 */
package com.alravik.bonnie.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Context;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The lookup that turns the config's i18n keys into the strings users see. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "fr")
public class I18nTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds a fresh map on each call. "greeting" is in both languages and "farewell" only in
     * English, so each lookup step has its own key.
     */
    private static Map<String, Map<String, String>> i18n() {
        Map<String, Map<String, String>> i18n = new HashMap<>();
        i18n.put("fr", Collections.singletonMap("greeting", "Bonjour"));
        Map<String, String> en = new HashMap<>();
        en.put("greeting", "Hello");
        en.put("farewell", "Goodbye");
        i18n.put("en", en);
        return i18n;
    }

    @Test
    public void looksUpDeviceLanguageThenEnglishThenStringResource() {
        // "greeting" resolves from the fr map, "farewell" falls back to en, and "app_name" is in
        // neither map, so it comes from R.string.app_name.
        assertEquals("Bonjour", I18n.getLocalizedString(context, i18n(), "greeting"));
        assertEquals("Goodbye", I18n.getLocalizedString(context, i18n(), "farewell"));
        assertEquals(context.getString(com.cincinnati.IndyPacers.R.string.app_name),
                I18n.getLocalizedString(context, i18n(), "app_name"));
    }

    @Test
    public void unknownKeyFails() {
        assertThrows(RuntimeException.class, () -> I18n.getLocalizedString(context, i18n(), "no_such_key"));
    }
}
