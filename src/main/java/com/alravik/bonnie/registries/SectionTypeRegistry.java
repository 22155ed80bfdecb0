/*
 * Static table from section type string to SectionModel class, filled once when the class loads;
 * callers look a type up in the returned map to choose the class for a section.
 */
package com.alravik.bonnie.registries;

import com.alravik.bonnie.models.config.sections.CardFrontSectionModel;
import com.alravik.bonnie.models.config.sections.NoTypeSectionModel;
import com.alravik.bonnie.models.config.sections.OtherAppsSectionModel;
import com.alravik.bonnie.models.config.sections.SectionModel;

import java.util.HashMap;
import java.util.Map;

public class SectionTypeRegistry {

    /**
     * Maps each section type key to its SectionModel subclass. The null key is the class of
     * sections whose JSON has no "sectionType" at all (drawer groups).
     */
    private static final Map<String, Class<? extends SectionModel>> sectionTypes = new HashMap<>();

    static {
        sectionTypes.put("cardFront", CardFrontSectionModel.class);
        sectionTypes.put("otherApps", OtherAppsSectionModel.class);
        // HashMap accepts a null key, which is what lets a missing type have its own entry.
        sectionTypes.put(null, NoTypeSectionModel.class);
    }

    /**
     * Returns the shared map itself, not a copy, so a caller's put or remove changes it for every
     * caller.
     */
    public static Map<String, Class<? extends SectionModel>> getSectionTypes() {
        return sectionTypes;
    }
}
