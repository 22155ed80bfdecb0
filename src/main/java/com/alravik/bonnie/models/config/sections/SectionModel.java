/*
 * Section data read from the config and linked into a tree through subsections and parent.
 * SectionUtils fills index and parent after parsing. Offline support is a per-type flag. Offline
 * availability is decided by asking Realm for a RealmSectionData row stored under the section's
 * uuid.
 */
package com.alravik.bonnie.models.config.sections;

import com.alravik.bonnie.models.config.Omniture;
import com.alravik.bonnie.models.realm.RealmSectionData;

import io.realm.Realm;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * A section of the app as listed in the config and shown in the drawer. The concrete class comes
 * from the JSON "sectionType" (see SectionTypeRegistry). Sections are compared by identity.
 * Serializable so the current section survives activity recreation.
 */
public abstract class SectionModel implements Serializable {

    public UUID uuid;

    public String name;

    public boolean isHomeSection;

    /**
     * Starts as an empty list. The recursive walks in SectionUtils also accept null here.
     */
    public List<SectionModel> subsections = new ArrayList<>();

    public Drawer drawer;

    public Omniture omniture;

    /**
     * Device-specific image URLs (same shape as a static image module's image).
     */
    public HashMap<String, String> image;

    /**
     * Position within the parent's list (or the root list), set by SectionUtils.indexSections.
     */
    public int index;

    /**
     * The section whose subsections hold this one, or null for a root section. Set by
     * SectionUtils.assignParents; not kept when serialized.
     */
    public transient SectionModel parent;

    public boolean hasImage() {
        // An empty map counts as no image. Example: {} gives false, and one entry gives true.
        return image != null && !image.isEmpty();
    }

    public boolean supportsOfflineMode() {
        return false;
    }

    /**
     * The stored offline copy of this section, or null if none was downloaded. The row belongs to
     * the given Realm and is usable only while it is open.
     */
    public RealmSectionData getOfflineData(Realm realm) {
        // Matches on the uuid's string form, so a null uuid throws here.
        return realm.where(RealmSectionData.class)
                .equalTo("sectionUuid", uuid.toString())
                .findFirst();
    }

    public boolean isAvailableOffline(Realm realm) {
        // Subclasses may override this to skip the query, as group sections do.
        return getOfflineData(realm) != null;
    }

    /**
     * Drawer appearance of a section: the palette key of its text colour and an icon URL.
     */
    public static class Drawer implements Serializable {

        public String textColor;

        public String icon;
    }
}
