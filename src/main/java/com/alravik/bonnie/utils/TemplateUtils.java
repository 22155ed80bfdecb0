/*
 * Replaces each placeholder in a template with the text found by walking a JSON tree along the
 * placeholder's dotted path. resolve scans the template with a regex and asks valueAt for each
 * replacement. valueAt steps through objects by key and arrays by index, and falls back to an
 * empty string as soon as a step finds nothing.
 */
package com.alravik.bonnie.utils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fills "{{path}}" placeholders of a template from a JSON document. A path names object keys
 * separated by dots; a numeric part indexes an array, e.g. "{{items.0.headline}}".
 */
public final class TemplateUtils {

    /**
     * The lazy group plus the trailing \s* trims surrounding whitespace, so "{{ a.b }}" yields the
     * path "a.b". A path cannot contain '}'.
     */
    private static final Pattern PLACEHOLDER = Pattern.compile("\\{\\{\\s*([^}]*?)\\s*\\}\\}");

    private TemplateUtils() {
    }

    /**
     * Text outside placeholders is kept. A path that leads nowhere, or to JSON null, gives "". A
     * path that ends at an object or array gives its JSON text. A null template gives null.
     */
    public static String resolve(String template, JsonElement json) {
        if (template == null) {
            return null;
        }
        Matcher matcher = PLACEHOLDER.matcher(template);
        StringBuffer result = new StringBuffer();
        while (matcher.find()) {
            // quoteReplacement is needed because a value may contain '$' or '\', which
            // appendReplacement would otherwise read as a group reference or an escape.
            matcher.appendReplacement(result, Matcher.quoteReplacement(valueAt(json, matcher.group(1))));
        }
        matcher.appendTail(result);
        return result.toString();
    }

    private static String valueAt(JsonElement json, String path) {
        JsonElement current = json;
        for (String key : path.split("\\.")) {
            if (current == null) {
                // Once a step has found nothing, the remaining keys are skipped.
                break;
            }
            if (current.isJsonObject()) {
                current = ((JsonObject) current).get(key);
            } else if (current.isJsonArray() && key.matches("\\d+")) {
                JsonArray array = (JsonArray) current;
                int index = Integer.parseInt(key);
                // Out-of-range indexes become null instead of throwing, so "items.5" on a
                // 3-element array gives "".
                current = index < array.size() ? array.get(index) : null;
            } else {
                current = null;
            }
        }
        if (current == null || current.isJsonNull()) {
            return "";
        }
        // Primitives give their bare text (strings without quotes, numbers as written), while
        // objects and arrays are serialized as JSON.
        return current.isJsonPrimitive() ? current.getAsString() : current.toString();
    }
}
