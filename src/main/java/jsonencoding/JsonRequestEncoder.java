/*
 * RequestEncoder that only carries the JsonEncoderSettings it was built with.
 */
package jsonencoding;

import encoders.RequestEncoder;

public final class JsonRequestEncoder implements RequestEncoder {
    public final JsonEncoderSettings settings;

    public JsonRequestEncoder(JsonEncoderSettings settings) {
        this.settings = settings;
    }
}
