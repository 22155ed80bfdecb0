/*
 * Maps a banner type key to its model class for lookup; any key not listed gives null from the
 * map.
 */
package com.alravik.bonnie.registries;

import com.alravik.bonnie.models.config.banners.BannerModel;
import com.alravik.bonnie.models.config.banners.BreakingNewsBanner;

import java.util.HashMap;
import java.util.Map;

public class BannerRegistry {

    public static final Map<String, Class<? extends BannerModel>> bannerTypes = new HashMap<>();

    static {
        bannerTypes.put("breakingNews", BreakingNewsBanner.class);
    }
}
