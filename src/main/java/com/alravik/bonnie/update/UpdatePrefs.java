/*
 * Wraps the SharedPreferences file that caches the update check: when it last ran, its answer and
 * the what's-new text.
 */
package com.alravik.bonnie.update;

import android.content.Context;

import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.LongPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefField;

public final class UpdatePrefs extends SharedPreferencesHelper {

    public UpdatePrefs(Context context) {
        // The file name depends on the Context's class, so callers must pass the same kind of
        // Context to share the cache.
        super(context.getSharedPreferences(buildPrefsName(context) + "_" + "UpdateCheckPrefs", Context.MODE_PRIVATE));
    }

    /**
     * Return prefs name
     *
     * @param context context
     * @return preference name
     */
    private static String buildPrefsName(Context context) {
        String packageName = context.getPackageName();
        String className = context.getClass().getName();
        int packageLength = packageName.length();
        // Strips the package prefix only when the class lies under the package: package
        // com.alravik.bonnie and class com.alravik.bonnie.ui.Main give ui.Main; otherwise the full
        // class name is used.
        if(!className.startsWith(packageName) || className.length() <= packageLength || className.charAt(packageLength) != '.') {
            return className;
        }

        return className.substring(packageLength + 1);
    }

    public LongPrefField getLastChecked() {
        // The -1 default keeps the cache stale until the first successful check.
        return longField("lastChecked", -1L);
    }

    public BooleanPrefField getNeedsUpdate() {
        return booleanField("lastNeedsUpdate", false);
    }

    public StringPrefField getWhatsNew() { return stringField("whatsNew", ""); }
}
