/*
 * Chooses a subtype adapter for each JSON object by a label field. When Gson asks for the base
 * type, or an abstract type under it, create builds one delegate per registered subtype. The
 * adapter it returns reads the label to pick a delegate; on write it finds the label by the
 * value's exact class and puts it first in the output. Every read failure goes through failed,
 * which either throws or reports to the listener and returns the default value.
 */
package se.caldevio.android.utils;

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
 * Reads and writes a polymorphic type: a field of the JSON object (the type field) names the
 * subtype, and each subtype is registered under its label.
 *
 * <p>Made with {@link #of(Class, String)}, an unknown or missing label, or a subtype that fails
 * to parse, throws a {@link JsonParseException}. Made with
 * {@link #of(Class, String, Listener, Object)}, the listener is told and the default value is
 * returned in its place.
 */
public final class RuntimeTypeAdapterFactory<T> implements TypeAdapterFactory {

    /**
     * Told when an object cannot be read as any registered subtype.
     */
    public interface Listener {
        /**
         * The type is null when the element was not an object or had no label; jsonObject is null
         * only when it was not an object.
         */
        void onParseFailed(String type, JsonObject jsonObject);
    }

    private final Class<?> baseType;
    private final String typeFieldName;
    private final Listener listener;
    private final T defaultValue;
    /**
     * Kept in both directions so each label and each subtype can be registered once; iteration
     * follows registration order.
     */
    private final Map<String, Class<?>> labelToSubtype = new LinkedHashMap<>();
    private final Map<Class<?>, String> subtypeToLabel = new LinkedHashMap<>();

    private RuntimeTypeAdapterFactory(Class<?> baseType, String typeFieldName, Listener listener, T defaultValue) {
        if (baseType == null || typeFieldName == null) {
            throw new NullPointerException();
        }
        this.baseType = baseType;
        this.typeFieldName = typeFieldName;
        this.listener = listener;
        this.defaultValue = defaultValue;
    }

    public static <T> RuntimeTypeAdapterFactory<T> of(Class<T> baseType, String typeFieldName) {
        return new RuntimeTypeAdapterFactory<>(baseType, typeFieldName, null, null);
    }

    public static <T> RuntimeTypeAdapterFactory<T> of(Class<T> baseType, String typeFieldName,
                                                      Listener listener, T defaultValue) {
        return new RuntimeTypeAdapterFactory<>(baseType, typeFieldName, listener, defaultValue);
    }

    /**
     * Rejects a repeated type or label, so each label maps to exactly one subtype; returns this so
     * calls can be chained.
     */
    public RuntimeTypeAdapterFactory<T> registerSubtype(Class<? extends T> type, String label) {
        if (type == null || label == null) {
            throw new NullPointerException();
        }
        if (subtypeToLabel.containsKey(type) || labelToSubtype.containsKey(label)) {
            throw new IllegalArgumentException("types and labels must be unique");
        }
        labelToSubtype.put(label, type);
        subtypeToLabel.put(type, label);
        return this;
    }

    @Override
    public <R> TypeAdapter<R> create(Gson gson, TypeToken<R> type) {
        // The base type, or an abstract type between it and its subtypes (a list of LongInputValidator).
        Class<?> raw = type.getRawType();
        // Returning null leaves every type outside this hierarchy, and every concrete subtype, to
        // Gson's other factories.
        if (raw != baseType && !(baseType.isAssignableFrom(raw) && java.lang.reflect.Modifier.isAbstract(raw.getModifiers()))) {
            return null;
        }
        final Map<String, TypeAdapter<?>> labelToDelegate = new LinkedHashMap<>();
        final Map<Class<?>, TypeAdapter<?>> subtypeToDelegate = new LinkedHashMap<>();
        for (Map.Entry<String, Class<?>> entry : labelToSubtype.entrySet()) {
            // getDelegateAdapter skips this factory, so each subtype gets the adapter Gson would
            // use without it rather than this one again.
            TypeAdapter<?> delegate = gson.getDelegateAdapter(this, TypeToken.get(entry.getValue()));
            labelToDelegate.put(entry.getKey(), delegate);
            subtypeToDelegate.put(entry.getValue(), delegate);
        }

        return new TypeAdapter<R>() {
            @Override
            @SuppressWarnings("unchecked")
            public R read(JsonReader in) throws IOException {
                // The whole object is parsed into a tree first, since the label can sit anywhere
                // in it and must be read before a delegate is chosen.
                JsonElement element = Streams.parse(in);
                if (element.isJsonNull()) {
                    return null;
                }
                if (!element.isJsonObject()) {
                    return (R) failed(null, null, "expected an object for " + baseType);
                }
                JsonObject jsonObject = element.getAsJsonObject();
                JsonElement labelElement = jsonObject.get(typeFieldName);
                // A label given as a number is read as its text, so "type": 5 looks up the label
                // "5".
                String label = labelElement == null || labelElement.isJsonNull() ? null : labelElement.getAsString();
                if (label == null) {
                    return (R) failed(null, jsonObject,
                            "cannot deserialize " + baseType + " because it does not define a field named " + typeFieldName);
                }
                TypeAdapter<R> delegate = (TypeAdapter<R>) labelToDelegate.get(label);
                if (delegate == null) {
                    // For example, {"type":"x"} with no x registered reaches here: the listener
                    // gets "x" and the object, and the default value is returned.
                    return (R) failed(label, jsonObject, "cannot deserialize " + baseType + " subtype named " + label
                            + "; did you forget to register a subtype?");
                }
                // Without a listener, a delegate's exception reaches the caller unchanged.
                if (listener == null) {
                    return delegate.fromJsonTree(jsonObject);
                }
                try {
                    return delegate.fromJsonTree(jsonObject);
                } catch (RuntimeException e) {
                    // With a listener, a RuntimeException from the subtype's adapter
                    // (JsonParseException among them) becomes a report plus the default value.
                    return (R) failed(label, jsonObject, e.getMessage());
                }
            }

            @Override
            @SuppressWarnings("unchecked")
            public void write(JsonWriter out, R value) throws IOException {
                if (value == null) {
                    out.nullValue();
                    return;
                }
                // The exact runtime class is looked up, so a subclass of a registered subtype is
                // not found and writing it throws.
                Class<?> srcType = value.getClass();
                String label = subtypeToLabel.get(srcType);
                TypeAdapter<R> delegate = (TypeAdapter<R>) subtypeToDelegate.get(srcType);
                if (delegate == null) {
                    throw new JsonParseException("cannot serialize " + srcType.getName()
                            + "; did you forget to register a subtype?");
                }
                JsonObject jsonObject = delegate.toJsonTree(value).getAsJsonObject();
                JsonObject clone = new JsonObject();
                // The label goes first, and any subtype field with the type field's name is
                // skipped. With type field "type", label "long" and fields {"min":1}, the output
                // is {"type":"long","min":1}.
                clone.add(typeFieldName, new JsonPrimitive(label));
                for (Map.Entry<String, JsonElement> e : jsonObject.entrySet()) {
                    if (!e.getKey().equals(typeFieldName)) {
                        clone.add(e.getKey(), e.getValue());
                    }
                }
                Streams.write(clone, out);
            }
        }.nullSafe();
    }

    /**
     * Throws with the message when there is no listener; otherwise reports the label and object
     * and returns defaultValue in place of the value.
     */
    private T failed(String label, JsonObject jsonObject, String message) {
        if (listener == null) {
            throw new JsonParseException(message);
        }
        listener.onParseFailed(label, jsonObject);
        return defaultValue;
    }
}
