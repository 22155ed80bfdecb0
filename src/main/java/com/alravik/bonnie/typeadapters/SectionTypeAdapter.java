/*
 * Gson factory that selects a SectionModel subclass by the sectionType field. The label-to-class
 * map comes from SectionTypeRegistry.getSectionTypes and is read once when the factory is built.
 */
package com.alravik.bonnie.typeadapters;

import com.alravik.bonnie.models.config.sections.SectionModel;
import com.alravik.bonnie.registries.SectionTypeRegistry;
import com.alravik.bonnie.utils.RuntimeTypeAdapterFactory;

import java.util.Map;

public class SectionTypeAdapter extends RuntimeTypeAdapterFactory<SectionModel> {

    public SectionTypeAdapter() {
        super(SectionModel.class, "sectionType");
        Map<String, Class<? extends SectionModel>> typeMap = SectionTypeRegistry.getSectionTypes();
        for (String type : typeMap.keySet()) {
            registerSubtype(typeMap.get(type), type);
        }
    }

}
