/*
 * Gson factory for one base type whose JSON objects carry a string type field. Subtypes are
 * registered under labels first. create then builds one delegate adapter per subtype: reading
 * picks the delegate from the field's value, and writing picks it from the object's exact class
 * and adds the label when the delegate did not write one. create copies the registrations when it
 * runs, so an adapter already made does not see subtypes registered later.
 */
package com.alravik.bonnie.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.Streams;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads and writes a polymorphic base type: the value of the type field in each JSON object names
 * the subclass to use (adapted from gson-extras' RuntimeTypeAdapterFactory).
 *
 * Differences from the gson-extras version: the type field stays in the object, so a subclass
 * may declare it as a field of its own (Card.type); and a subtype registered with a null label is
 * used for objects that have no type field at all. An unknown label is an error.
 */
public class RuntimeTypeAdapterFactory<T> implements TypeAdapterFactory {
    private final Class<?> baseType;
    private final String typeFieldName;
    /**
     * Both maps are kept in step, so a label and its class can be found from either side; the
     * default subtype is in neither.
     */
    private final Map<String, Class<?>> labelToSubtype = new LinkedHashMap<>();
    private final Map<Class<?>, String> subtypeToLabel = new LinkedHashMap<>();
    /**
     * Used when an object's type field is absent or JSON null; while this is null, such objects
     * fail to read.
     */
    private Class<?> defaultSubtype;

    /**
     * Protected, so instances come from a subclass that fixes the base type and the field name.
     */
    protected RuntimeTypeAdapterFactory(Class<?> baseType, String typeFieldName) {
        if (typeFieldName == null || baseType == null) {
            throw new NullPointerException();
        }
        this.baseType = baseType;
        this.typeFieldName = typeFieldName;
    }

    /**
     * Registers type under label. A null label makes type the one used for objects without the
     * type field.
     *
     * @throws IllegalArgumentException if the type or label is already registered
     */
    public RuntimeTypeAdapterFactory<T> registerSubtype(Class<? extends T> type, String label) {
        if (type == null) {
            throw new NullPointerException();
        }
        // One check covers three clashes: the class already has a label, the class is already the
        // default, or the label is taken. For a null label, taken means a default is already set.
        if (subtypeToLabel.containsKey(type) || (type == defaultSubtype)
                || (label == null ? defaultSubtype != null : labelToSubtype.containsKey(label))) {
            throw new IllegalArgumentException("types and labels must be unique");
        }
        if (label == null) {
            defaultSubtype = type;
        } else {
            labelToSubtype.put(label, type);
            subtypeToLabel.put(type, label);
        }
        return this;
    }

    @Override
    public <R> TypeAdapter<R> create(Gson gson, TypeToken<R> type) {
        // Only an exact match is handled, so a request for a subtype is left to Gson's other
        // factories.
        if (type.getRawType() != baseType) {
            return null;
        }

        final Map<String, TypeAdapter<?>> labelToDelegate = new LinkedHashMap<>();
        final Map<Class<?>, TypeAdapter<?>> subtypeToDelegate = new LinkedHashMap<>();
        for (Map.Entry<String, Class<?>> entry : labelToSubtype.entrySet()) {
            // getDelegateAdapter skips this factory, so building a subtype's adapter does not come
            // back here.
            TypeAdapter<?> delegate = gson.getDelegateAdapter(this, TypeToken.get(entry.getValue()));
            labelToDelegate.put(entry.getKey(), delegate);
            subtypeToDelegate.put(entry.getValue(), delegate);
        }
        final TypeAdapter<?> defaultDelegate = defaultSubtype == null ? null
                : gson.getDelegateAdapter(this, TypeToken.get(defaultSubtype));
        if (defaultDelegate != null) {
            // The default is added only for writing; it has no label, so write leaves its object
            // unchanged.
            subtypeToDelegate.put(defaultSubtype, defaultDelegate);
        }

        return new TypeAdapter<R>() {
            @Override
            public R read(JsonReader in) throws IOException {
                // The whole object is parsed into a tree first, so the type field can be read
                // wherever it sits among the keys.
                JsonElement jsonElement = Streams.parse(in);
                if (jsonElement.isJsonNull()) {
                    return null;
                }
                // A JSON array or primitive fails here in getAsJsonObject with
                // IllegalStateException.
                JsonElement labelJsonElement = jsonElement.getAsJsonObject().get(typeFieldName);
                @SuppressWarnings("unchecked") // registration requires that subtype extends T
                TypeAdapter<R> delegate;
                if (labelJsonElement == null || labelJsonElement.isJsonNull()) {
                    if (defaultDelegate == null) {
                        throw new JsonParseException("cannot deserialize " + baseType
                                + " because it does not define a field named " + typeFieldName);
                    }
                    delegate = (TypeAdapter<R>) defaultDelegate;
                } else {
                    // With typeFieldName "type", {"type":"video"} gives label "video"; a numeric
                    // value is read as its string form.
                    String label = labelJsonElement.getAsString();
                    delegate = (TypeAdapter<R>) labelToDelegate.get(label);
                    if (delegate == null) {
                        throw new JsonParseException("cannot deserialize " + baseType + " subtype named "
                                + label + "; did you forget to register a subtype?");
                    }
                }
                // The tree still holds the type field, so a subtype that declares it gets that
                // field filled.
                return delegate.fromJsonTree(jsonElement);
            }

            @Override
            public void write(JsonWriter out, R value) throws IOException {
                if (value == null) {
                    out.nullValue();
                    return;
                }
                // The lookup uses the exact runtime class, so a subclass of a registered subtype
                // is rejected.
                Class<?> srcType = value.getClass();
                String label = subtypeToLabel.get(srcType);
                @SuppressWarnings("unchecked") // registration requires that subtype extends T
                TypeAdapter<R> delegate = (TypeAdapter<R>) subtypeToDelegate.get(srcType);
                if (delegate == null) {
                    throw new JsonParseException("cannot serialize " + srcType.getName()
                            + "; did you forget to register a subtype?");
                }
                // The delegate must produce a JSON object, because getAsJsonObject throws for
                // anything else.
                JsonObject jsonObject = delegate.toJsonTree(value).getAsJsonObject();
                if (label == null || jsonObject.has(typeFieldName)) {
                    // The default subtype has no label; a subtype with its own type field already
                    // wrote it.
                    Streams.write(jsonObject, out);
                    return;
                }
                // The label is written first, and the delegate's fields follow in their own order.
                JsonObject clone = new JsonObject();
                clone.add(typeFieldName, new JsonPrimitive(label));
                for (Map.Entry<String, JsonElement> e : jsonObject.entrySet()) {
                    clone.add(e.getKey(), e.getValue());
                }
                Streams.write(clone, out);
            }
        }.nullSafe();
    }
}
