/*
 * Holds push-notification settings: app tokens and default, mandatory and optional tags. The
 * helpers translate between optional tag IDs and their positions in the optionalTags list, so a
 * selection by index can become a set of tag IDs and back again. Every helper reads optionalTags
 * directly, so that list must be non-null.
 */
package com.alravik.bonnie.models.config;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UrbanAirship {

    public boolean enabled;

    public Tokens tokens;

    public Set<String> defaultTags;

    public Set<String> mandatoryTags;

    public List<OptionalTag> optionalTags;

    public class Tokens {
        public String productionAppKey;
        public String productionAppSecret;
        public String gcmSender;
    }

    public class OptionalTag {
        public String name;
        public String tag;
    }

    public String[] getOptionalTagNames() {
        List<String> tagNames = new ArrayList<>(optionalTags.size());

        for(OptionalTag tag : optionalTags) {
            tagNames.add(tag.name);
        }

        return tagNames.toArray(new String[tagNames.size()]);
    }

    public List<String> getOptionalTagIDs() {
        List<String> tagIDs = new ArrayList<>(optionalTags.size());

        for(OptionalTag tag : optionalTags) {
            tagIDs.add(tag.tag);
        }

        return tagIDs;
    }

    /**
     * Finds each enabled tag's position in optionalTags and skips tags not in the list, so with
     * IDs [a, b, c] and enabled {c, x} the result is [2]. Order follows the set's iteration order.
     */
    public Integer[] getEnabledTagIndices(Set<String> enabledTags) {
        List<Integer> indices = new ArrayList<>();
        List<String> optionalTagIDs = getOptionalTagIDs();

        for (String tag : enabledTags) {
            int index = optionalTagIDs.indexOf(tag);

            if (index > -1) {
                indices.add(index);
            }
        }

        return indices.toArray(new Integer[indices.size()]);
    }

    /**
     * Reverses getEnabledTagIndices: each index must lie within optionalTags, and duplicate tags
     * collapse in the returned set.
     */
    public Set<String> getTagIDsFromIndexArr(Integer[] indices) {
        List<String> tags = new ArrayList<>(indices.length);
        List<String> optionalTagIDs = getOptionalTagIDs();

        for(int index : indices) {
            tags.add(optionalTagIDs.get(index));
        }

        return new HashSet<>(tags);
    }
}
