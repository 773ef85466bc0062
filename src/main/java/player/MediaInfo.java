/*
 * Media metadata held as a string-to-string map of fields.
 */
package player;

import java.util.Map;

public final class MediaInfo {
    public final Map<String, String> fields;

    public MediaInfo(Map<String, String> fields) {
        this.fields = fields;
    }
}
