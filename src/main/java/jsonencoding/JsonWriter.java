/*
 * Writes Java values as JSON through the platform JsonWriter, recursing into maps and collections
 * and routing other types through per-class encoders. Each encoder's result is written again by
 * write, so an encoder can return a map, a list or a primitive. finish flushes but does not close
 * the output.
 */
package jsonencoding;

import encoders.EncodeFailure;

import java.io.IOException;
import java.io.Writer;
import java.util.Collection;
import java.util.Map;

public final class JsonWriter {
    public final Writer output;
    public final android.util.JsonWriter json;
    public final JsonEncoderSettings settings;

    public JsonWriter(Writer output, Map<Class<?>, JsonEncoderSettings.ValueEncoder> objectEncoders, Map<Class<?>, JsonEncoderSettings.ValueEncoder> valueEncoders, JsonEncoderSettings.ValueEncoder fallbackEncoder, boolean ignoreNullValues) {
        this.output = output;
        this.json = new android.util.JsonWriter(output);
        this.settings = new JsonEncoderSettings(objectEncoders, valueEncoders, fallbackEncoder, ignoreNullValues);
    }

    /** Writes value; inline writes a map's fields into the object already open. */
    public JsonWriter write(Object value, boolean inline) throws IOException, EncodeFailure {
        if (value == null) {
            json.nullValue();
        } else if (value instanceof String) {
            json.value((String) value);
        } else if (value instanceof Boolean) {
            json.value((Boolean) value);
        } else if (value instanceof Number) {
            json.value((Number) value);
        } else if (value instanceof Map) {
            if (!inline) {
                json.beginObject();
            }
            for (Map.Entry<?, ?> field : ((Map<?, ?>) value).entrySet()) {
                // With ignoreNullValues set, {a=1, b=null} becomes {"a":1}; otherwise b is written
                // as null.
                if (field.getValue() != null || !settings.ignoreNullValues) {
                    // Keys go through String.valueOf, so a null key is written as "null".
                    json.name(String.valueOf(field.getKey()));
                    // Nested values always start a fresh object or array, whatever inline was.
                    write(field.getValue(), false);
                }
            }
            if (!inline) {
                json.endObject();
            }
        } else if (value instanceof Collection) {
            json.beginArray();
            for (Object element : (Collection<?>) value) {
                write(element, false);
            }
            json.endArray();
        } else if (settings.valueEncoders.containsKey(value.getClass())) {
            write(settings.valueEncoders.get(value.getClass()).encode(value), inline);
        } else if (settings.objectEncoders.containsKey(value.getClass())) {
            write(settings.objectEncoders.get(value.getClass()).encode(value), inline);
        } else {
            // Anything unmatched reaches this fallback, which may throw EncodeFailure instead of
            // returning.
            write(settings.fallbackEncoder.encode(value), inline);
        }
        return this;
    }

    public void finish() throws IOException {
        json.flush();
    }
}
