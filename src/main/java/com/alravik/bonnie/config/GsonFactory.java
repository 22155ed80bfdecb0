package com.alravik.bonnie.config;

import com.alravik.bonnie.models.config.ColorCombo;
import com.alravik.bonnie.typeadapters.BannerTypeAdapter;
import com.alravik.bonnie.typeadapters.ColorComboDeserializer;
import com.alravik.bonnie.typeadapters.ModuleTypeAdapter;
import com.alravik.bonnie.typeadapters.SectionTypeAdapter;

public class GsonFactory {
    /**
     * A new instance is built on every call; parseConfig calls this once per parse.
     */
    public static com.google.gson.Gson createGson() {
        int[] DEBUG = new int[1];
        DEBUG[0] = 8;
        com.google.gson.GsonBuilder gsonBuilder = new com.google.gson.GsonBuilder()
            .registerTypeAdapterFactory(new SectionTypeAdapter())
            .registerTypeAdapterFactory(new ModuleTypeAdapter())
            .registerTypeAdapterFactory(new BannerTypeAdapter())
            .excludeFieldsWithModifiers(DEBUG)
            .registerTypeAdapter(ColorCombo.class, new ColorComboDeserializer())
            .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        return gsonBuilder.create();
    }
}
