/*
 * Gson deserializer that turns a JSON object of color strings into a ColorCombo of packed color
 * ints.
 */
package com.alravik.bonnie.typeadapters;

import android.graphics.Color;

import com.alravik.bonnie.models.config.ColorCombo;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class ColorComboDeserializer implements JsonDeserializer {

    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        // Delegates here so that callers can also get a typed ColorCombo directly from
        // parseColorCombo.
        return parseColorCombo(json, typeOfT, context);
    }

    public ColorCombo parseColorCombo(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        ColorCombo model = new ColorCombo();
        // Any input other than a JSON object fails this cast.
        JsonObject obj = (JsonObject) json;

        // Each key is optional, and an absent key leaves that field at its ColorCombo default.
        if (obj.has("backgroundColor")) {
            // Color.parseColor accepts forms such as #RRGGBB and #AARRGGBB, so "#FF0000" becomes
            // 0xFFFF0000; an unrecognised string throws IllegalArgumentException.
            model.backgroundColor = Color.parseColor(obj.get("backgroundColor").getAsString());
        }

        if (obj.has("foregroundColor")) {
            model.foregroundColor = Color.parseColor(obj.get("foregroundColor").getAsString());
        }

        if (obj.has("textColor")) {
            model.textColor = Color.parseColor(obj.get("textColor").getAsString());
        }

        if (obj.has("hintColor")) {
            model.hintColor = Color.parseColor(obj.get("hintColor").getAsString());
        }

        return model;
    }
}
