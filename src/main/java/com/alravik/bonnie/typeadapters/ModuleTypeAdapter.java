/*
 * Gson factory that selects a ModuleBase subclass by the moduleType field, registering each
 * ModuleRegistry entry with its key as the label, once at construction.
 */
package com.alravik.bonnie.typeadapters;

import com.alravik.bonnie.models.config.modules.ModuleBase;
import com.alravik.bonnie.registries.ModuleRegistry;
import com.alravik.bonnie.utils.RuntimeTypeAdapterFactory;

public class ModuleTypeAdapter extends RuntimeTypeAdapterFactory<ModuleBase> {
    public ModuleTypeAdapter() {
        super(ModuleBase.class, "moduleType");
        for (String moduleType : ModuleRegistry.moduleTypes.keySet()) {
            registerSubtype(ModuleRegistry.moduleTypes.get(moduleType), moduleType);
        }
    }
}
