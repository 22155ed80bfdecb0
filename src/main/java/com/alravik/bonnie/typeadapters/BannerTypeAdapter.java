/*
 * Gson factory that picks a BannerModel subclass from the bannerType field. Each label and class
 * comes from BannerRegistry when the factory is constructed, so later registry entries are not
 * seen.
 */
package com.alravik.bonnie.typeadapters;

import com.alravik.bonnie.models.config.banners.BannerModel;
import com.alravik.bonnie.registries.BannerRegistry;
import com.alravik.bonnie.utils.RuntimeTypeAdapterFactory;

public class BannerTypeAdapter extends RuntimeTypeAdapterFactory<BannerModel> {

    public BannerTypeAdapter() {
        super(BannerModel.class, "bannerType");
        for (String typeName : BannerRegistry.bannerTypes.keySet()) {
            registerSubtype(BannerRegistry.bannerTypes.get(typeName), typeName);
        }
    }

}
