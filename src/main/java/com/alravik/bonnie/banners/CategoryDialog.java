/*
 * Shows a multi-choice dialog of banner categories and stores the unchecked ones as disabled in
 * BannerPreferences, which BannerManager reads to skip those banners. The list has one row per
 * configured banner, in config order. A row starts checked unless its category is already
 * disabled.
 */
package com.alravik.bonnie.banners;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;
import com.cincinnati.IndyPacers.R;
import com.alravik.bonnie.config.ConfigManager;
import com.alravik.bonnie.models.config.banners.BannerModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CategoryDialog {

    /**
     * Both fields must be set before showCategoryDialog runs, as CategoryDialogController does.
     */
    ConfigManager config;
    BannerPreferences preferences;

    public void showCategoryDialog(Context context) {
        List<BannerModel> banners = config.getBanners();

        Set<String> disabledCats = preferences.getDisabledCategories().getOr(new HashSet<String>());
        List<Integer> selected = new ArrayList<>();

        final List<String> categories = new ArrayList<>(banners.size());

        for (int i = 0; i < banners.size(); i++) {
            BannerModel banner = banners.get(i);

            if (!disabledCats.contains(banner.category)) {
                // The dialog marks initially checked items by row position, so positions are
                // stored here.
                selected.add(i);
            }
            categories.add(banner.category);
        }

        String[] catsArray = categories.toArray(new String[categories.size()]);
        Integer[] indexes = selected.toArray(new Integer[selected.size()]);

        new MaterialDialog.Builder(context)
                .title(R.string.dialog_title_enabled_banners)
                .positiveText(config.getLocalizedString(R.string.push_alerts_menu_positive))
                .negativeText(config.getLocalizedString(R.string.push_alerts_menu_negative))
                .positiveColorRes(R.color.primaryColor)
                .negativeColorRes(R.color.primaryColor)
                .widgetColorRes(R.color.primaryColor)
                .items(catsArray)
                .itemsCallbackMultiChoice(indexes, new MaterialDialog.ListCallbackMultiChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text) {
                        // Starts from the stored set, so disabled categories that are no longer
                        // listed in config stay disabled.
                        Set<String> stringSet = preferences.getDisabledCategories().getOr(new HashSet<String>());

                        List<CharSequence> selectedCats = Arrays.asList(text);
                        // Rows share a category name when their banners do; with two "news" rows
                        // and only one checked, the name is in the selection, so the category ends
                        // up enabled.
                        for (String cat : categories) {
                            if (!selectedCats.contains(cat)) {
                                stringSet.add(cat);
                            } else {
                                stringSet.remove(cat);
                            }
                        }

                        preferences.getDisabledCategories().put(stringSet);
                        // Returning true accepts the selection.
                        return true;
                    }
                })
                .show();
    }
}
