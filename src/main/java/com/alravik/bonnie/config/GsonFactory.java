/*
 * Creates a fresh Gson for the config models, with type adapter factories for sections, modules
 * and banners, a custom ColorCombo deserializer and a date pattern that ends in a literal Z.
 */
package com.alravik.bonnie.config;

import com.alravik.bonnie.models.config.ColorCombo;
import com.alravik.bonnie.typeadapters.BannerTypeAdapter;
import com.alravik.bonnie.typeadapters.ColorComboDeserializer;
import com.alravik.bonnie.typeadapters.ModuleTypeAdapter;
import com.alravik.bonnie.typeadapters.SectionTypeAdapter;

import java.lang.reflect.Modifier;

public class GsonFactory {
    public static com.google.gson.Gson createGson() {
        return new com.google.gson.GsonBuilder()
            .registerTypeAdapterFactory(new SectionTypeAdapter())
            .registerTypeAdapterFactory(new ModuleTypeAdapter())
            .registerTypeAdapterFactory(new BannerTypeAdapter())
            .excludeFieldsWithModifiers(Modifier.STATIC)
            .registerTypeAdapter(ColorCombo.class, new ColorComboDeserializer())
            .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            .create();
    }
}
