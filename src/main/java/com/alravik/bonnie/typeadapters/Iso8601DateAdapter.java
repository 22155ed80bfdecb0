/*
 * Gson adapter that reads and writes dates as UTC text with millisecond precision and a literal Z
 * suffix, using one formatter for both directions.
 */
package com.alravik.bonnie.typeadapters;

import android.util.Log;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Iso8601DateAdapter implements JsonDeserializer, JsonSerializer<Date> {

    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        return parseDate(json, typeOfT, context);
    }

    private final SimpleDateFormat formatter;

    public Iso8601DateAdapter() {
        // The pattern demands exactly three fraction digits and a literal Z, so text without
        // milliseconds or with a numeric offset does not parse.
        formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        // Without UTC, the literal Z would be read in the device's time zone.
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    public Date parseDate(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        String strDate = json.getAsString();
        Date date = null;

        try {
            // A parse failure is logged and yields null rather than a Gson exception.
            date = formatter.parse(strDate);
        } catch (ParseException e) {
            Log.e("ISO8601DateDeserializer", "Failed to parse date " + strDate, e);
        }

        return date;
    }

    @Override
    public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(formatter.format(src));
    }
}
