/*
 * Shows a multi-choice dialog that lets the user pick which optional push tags the device
 * subscribes to. The checked items start from the channel's current tags, after the mandatory tags
 * are removed. On selection, the chosen tags plus every mandatory tag replace the channel's tags,
 * so the mandatory tags can't be turned off from this dialog.
 */
package com.alravik.bonnie.urban_airship;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;
import com.cincinnati.IndyPacers.R;
import com.alravik.bonnie.config.ConfigManager;
import com.alravik.bonnie.models.config.UrbanAirship;
import com.urbanairship.UAirship;

import java.util.Set;

public class PushTagsDialog {

    public static void showTagsDialog(Context context, ConfigManager config) {
        final UrbanAirship urbanAirship = config.getUrbanAirship();
        Set<String> allTags = UAirship.shared().getPushManager().getTags();
        // Mandatory tags are removed so that only optional tags decide which items start checked.
        allTags.removeAll(config.getUrbanAirship().mandatoryTags);

        // These positions become the initially checked entries in the list of optional tag names
        // given to items().
        Integer[] selectedTags = urbanAirship.getEnabledTagIndices(allTags);

        new MaterialDialog.Builder(context)
                .title(config.getLocalizedString(R.string.push_alerts_menu_text))
                .items(urbanAirship.getOptionalTagNames())
                .itemsCallbackMultiChoice(selectedTags, new MaterialDialog.ListCallbackMultiChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, Integer[] tagIndices, CharSequence[] tagNames) {
                        // Get the selected tags and make sure mandatory tags are included.
                        Set tagIds = urbanAirship.getTagIDsFromIndexArr(tagIndices);
                        // The mandatory tags are added back because the dialog only lists optional
                        // tags, and setTags replaces the whole tag set.
                        tagIds.addAll(config.getUrbanAirship().mandatoryTags);
                        UAirship.shared().getPushManager().setTags(tagIds);
                        return false;
                    }
                })
                .positiveText(config.getLocalizedString(R.string.push_alerts_menu_positive))
                .negativeText(config.getLocalizedString(R.string.push_alerts_menu_negative))
                .positiveColorRes(R.color.primaryColor)
                .negativeColorRes(R.color.primaryColor)
                .widgetColorRes(R.color.primaryColor)
                .show();
    }
}
