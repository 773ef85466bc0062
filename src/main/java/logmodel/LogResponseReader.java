/*
 * Parses a whole JSON response body into a LogResponse and wraps malformed JSON in IOException.
 */
package logmodel;

import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;

public final class LogResponseReader {
    public static LogResponse read(Reader reader) throws IOException {
        StringWriter body = new StringWriter();
        // The reader is drained but not closed here.
        reader.transferTo(body);
        try {
            // optLong yields 0 when nextRequestWaitMillis is absent.
            return new LogResponse(new JSONObject(body.toString()).optLong("nextRequestWaitMillis"));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
