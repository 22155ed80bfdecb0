/*
 * A card-list section described by endpoint, method, body data, pattern name and modules. It
 * reports offline support, and its toString shows the name, uuid and request settings.
 */
package com.alravik.bonnie.models.config.sections;

import com.alravik.bonnie.models.config.modules.ModuleBase;
import com.google.gson.JsonElement;

import java.util.List;

/**
 * A section showing a list of cards. The cards come from the endpoint (relative to the API base)
 * called with the given method; data is sent as the JSON body, or as query parameters for GET.
 * The pattern names the card layout in the config's cardPatterns, and the modules are placed
 * between the cards.
 */
public class CardFrontSectionModel extends SectionModel {

    public String endpoint;

    /**
     * GET unless the config names another method.
     */
    public String method = "GET";

    /**
     * Not Serializable, so it is not kept when the section is serialized.
     */
    public transient JsonElement data;

    public String pattern;

    public List<ModuleBase> modules;

    public boolean showSource;

    public boolean hideTime;

    @Override
    public boolean supportsOfflineMode() {
        // Overrides the base default of false, so lists of this section can be stored offline.
        return true;
    }

    @Override
    public String toString() {
        // data, modules and the flags are left out of this string.
        return "CardFrontSectionModel{" +
                "name='" + name + '\'' +
                ", uuid=" + uuid +
                ", endpoint='" + endpoint + '\'' +
                ", method='" + method + '\'' +
                ", pattern='" + pattern + '\'' +
                '}';
    }
}
