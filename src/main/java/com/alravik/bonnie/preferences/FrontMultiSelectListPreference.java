/*
 * Multi-select preference whose choices come from the loaded config rather than from XML.
 * loadFronts keeps the sections that support offline mode and sets their titles as entries and
 * their UUID strings as entry values, index by index. It runs at construction and again each time
 * FrontSelectDialog opens, so a config loaded later is picked up.
 */
package com.alravik.bonnie.preferences;

import android.content.Context;
import android.support.v14.preference.MultiSelectListPreference;
import android.util.AttributeSet;

import com.alravik.bonnie.config.SingletonConfigManager;
import com.alravik.bonnie.models.config.sections.SectionModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Chooses the fronts to download for offline reading: the config's top-level sections that support
 * offline mode, named by title and stored by UUID (what OfflineDownloader matches).
 */
public class FrontMultiSelectListPreference extends MultiSelectListPreference {

    public FrontMultiSelectListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadFronts();
    }

    /**
     * Fills the entries from the config loaded now.
     */
    void loadFronts() {
        List<CharSequence> names = new ArrayList<>();
        List<CharSequence> uuids = new ArrayList<>();
        List<SectionModel> sections = SingletonConfigManager.getInstance(getContext()).getSections();
        // With no config loaded yet, both arrays are set empty and the dialog lists nothing.
        if (sections != null) {
            for (SectionModel section : sections) {
                if (section.supportsOfflineMode()) {
                    names.add(section.name);
                    uuids.add(section.uuid.toString());
                }
            }
        }
        // names and uuids grow together, so entry i and value i always describe the same section.
        setEntries(names.toArray(new CharSequence[0]));
        setEntryValues(uuids.toArray(new CharSequence[0]));
    }
}
