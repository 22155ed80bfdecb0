/*
 * Typed access to a private SharedPreferences file named BannerPrefs, which holds two banner
 * settings.
 */
package com.alravik.bonnie.banners;

import android.content.Context;

import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefField;
import org.androidannotations.api.sharedpreferences.StringSetPrefField;

import java.util.HashSet;

public final class BannerPreferences extends SharedPreferencesHelper {

    public BannerPreferences(Context context) {
        super(context.getSharedPreferences("BannerPrefs", Context.MODE_PRIVATE));
    }

    public StringPrefField getDismissedBanners() {
        // The default "[]" lets the dismissed list parse as an empty JSON set on first use.
        return stringField("dismissedBanners", "[]");
    }

    public StringSetPrefField getDisabledCategories() {
        // The set is empty by default, so every category starts enabled.
        return stringSetField("disabledCategories", new HashSet<String>(0));
    }
}
