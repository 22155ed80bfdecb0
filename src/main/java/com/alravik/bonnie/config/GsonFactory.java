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
    public static com.google.g.f_2 createGson() {
        int[] DEBUG = new int[1];
        DEBUG[0] = 8;
        com.google.g.g_2 gsonBuilder = new com.google.g.g_2()
            .a(new SectionTypeAdapter())
            .a(new ModuleTypeAdapter())
            .a(new BannerTypeAdapter())
            .a(DEBUG)
            .a(ColorCombo.class, new ColorComboDeserializer())
            .a("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        return gsonBuilder.a();
    }
}
