/*
 * CategoryDialog with its preferences and config filled in at construction from the given context,
 * so callers get a ready dialog through create.
 */
package com.alravik.bonnie.banners;

import android.content.Context;

import com.alravik.bonnie.config.SingletonConfigManager;

public final class CategoryDialogController extends CategoryDialog {

    private Context context;

    private CategoryDialogController(Context context) {
        // The context must be stored before initDependencies reads it.
        this.context = context;
        initDependencies();
    }

    public static CategoryDialogController create(Context context) {
        return new CategoryDialogController(context);
    }

    private void initDependencies() {
        preferences = new BannerPreferences(context);
        config = SingletonConfigManager.getInstance(context);
    }
}
