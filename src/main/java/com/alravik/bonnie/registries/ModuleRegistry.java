/*
 * Fixed table from a module type key to its ModuleBase subclass, with five entries filled in when
 * the class loads. The map is a plain HashMap exposed as a public field, so a key that is not
 * listed looks up as null and any code can add or replace entries.
 */
package com.alravik.bonnie.registries;

import com.alravik.bonnie.models.config.modules.AdModule;
import com.alravik.bonnie.models.config.modules.ModuleBase;
import com.alravik.bonnie.models.config.modules.OtherAppsModule;
import com.alravik.bonnie.models.config.modules.StaticImageModule;
import com.alravik.bonnie.models.config.modules.UpdateModule;
import com.alravik.bonnie.models.config.modules.WeatherModule;

import java.util.HashMap;
import java.util.Map;

public class ModuleRegistry {

    public static final Map<String, Class<? extends ModuleBase>> moduleTypes = new HashMap<>();

    static {
        moduleTypes.put("weather", WeatherModule.class);
        moduleTypes.put("advertisement", AdModule.class);
        moduleTypes.put("update", UpdateModule.class);
        moduleTypes.put("staticImage", StaticImageModule.class);
        moduleTypes.put("otherApps", OtherAppsModule.class);
    }
}
