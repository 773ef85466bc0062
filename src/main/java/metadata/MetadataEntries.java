/*
 * Wraps a string-to-string map of metadata entries, stored as given.
 */
package metadata;

import java.util.Map;

public final class MetadataEntries {
    public final Map<String, String> entries;

    public MetadataEntries(Map<String, String> entries) {
        this.entries = entries;
    }
}
