/*
 * Bundles the encoding options that JsonWriter reads: per-class encoders, a fallback for unmatched
 * values, and whether null map entries are skipped.
 */
package jsonencoding;

import encoders.EncodeFailure;

import java.util.Map;

public final class JsonEncoderSettings {
    public interface ValueEncoder {
        Object encode(Object value) throws EncodeFailure;
    }

    /**
     * Both maps match by exact runtime class; JsonWriter tries valueEncoders before
     * objectEncoders.
     */
    public final Map<Class<?>, ValueEncoder> objectEncoders;
    public final Map<Class<?>, ValueEncoder> valueEncoders;
    public final ValueEncoder fallbackEncoder;
    public final boolean ignoreNullValues;

    public JsonEncoderSettings(Map<Class<?>, ValueEncoder> objectEncoders, Map<Class<?>, ValueEncoder> valueEncoders, ValueEncoder fallbackEncoder, boolean ignoreNullValues) {
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
        this.ignoreNullValues = ignoreNullValues;
    }
}
