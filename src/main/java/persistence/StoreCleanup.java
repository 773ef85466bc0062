/*
 * Deletes events older than seven days and returns the number of rows deleted.
 */
package persistence;

public final class StoreCleanup {
    /**
     * 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms.
     */
    public static final long KEEP_MILLIS = 7L * 24 * 60 * 60 * 1000;
    public final EventStore store;

    public StoreCleanup(EventStore store) {
        this.store = store;
    }

    public Object perform() {
        String oldest = String.valueOf(System.currentTimeMillis() - KEEP_MILLIS);
        return store.db.delete("events", "timestamp_ms < ?", new String[]{oldest});
    }
}
