/*
 * Keeps events in a private SQLite database with three tables: delivery contexts by backend name,
 * events with a timestamp, attempt count and payload, and name-value metadata per event.
 * runCriticalSection wraps a call in a transaction, and recordFailure uses it. The loaders read
 * back metadata and the backends that still have events.
 */
package persistence;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.callbacks.CallbackDispatcher;
import app.callbacks.SyncGuard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import runtime.DeliveryContext;

public final class EventStore implements SyncGuard {
    public interface Producer {
    }

    public interface Mapper {
        Object apply(Object o);
    }

    public static final class MetadataEntry {
        public final String name;
        public final String value;

        public MetadataEntry(String name, String value, Object unused) {
            this.name = name;
            this.value = value;
        }
    }

    public final SQLiteDatabase db;

    public EventStore(Context context) {
        db = context.openOrCreateDatabase("events.db", Context.MODE_PRIVATE, null);
        // IF NOT EXISTS makes this setup idempotent, so every construction reruns it without
        // touching existing rows.
        db.execSQL("CREATE TABLE IF NOT EXISTS transport_contexts (_id INTEGER PRIMARY KEY, backend_name TEXT NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS events (_id INTEGER PRIMARY KEY, context_id INTEGER NOT NULL, timestamp_ms INTEGER NOT NULL, num_attempts INTEGER NOT NULL DEFAULT 0, payload BLOB)");
        db.execSQL("CREATE TABLE IF NOT EXISTS event_metadata (_id INTEGER PRIMARY KEY, event_id INTEGER NOT NULL, name TEXT NOT NULL, value TEXT NOT NULL)");
    }

    @Override
    public Object runCriticalSection(CriticalSection criticalSection) {
        db.beginTransaction();
        try {
            Object result = criticalSection.call();
            // The transaction is marked successful only after call returns; if call throws,
            // endTransaction rolls back.
            db.setTransactionSuccessful();
            return result;
        } finally {
            db.endTransaction();
        }
    }

    /** Runs the statement that marks a failed delivery, then purges events that failed too often. */
    public void recordFailure(String updateSql) {
        Mapper record = new CallbackDispatcher(updateSql);
        // The CallbackDispatcher built around the SQL receives the database inside one
        // transaction.
        runCriticalSection(() -> record.apply(db));
    }

    public Map<Long, Set<MetadataEntry>> loadMetadata() {
        Map<Long, Set<MetadataEntry>> metadata = new HashMap<>();
        try (Cursor cursor = db.rawQuery("SELECT event_id, name, value FROM event_metadata", null)) {
            // The cursor closes when this block exits, so the dispatcher must read every row
            // before apply returns.
            new CallbackDispatcher(metadata).apply(cursor);
        }
        return metadata;
    }

    public List<DeliveryContext> loadActiveContexts() {
        List<DeliveryContext> contexts = new ArrayList<>();
        // The inner join lists only backends with at least one event; DISTINCT removes repeats,
        // and no ORDER BY is given.
        try (Cursor cursor = db.rawQuery("SELECT DISTINCT backend_name FROM transport_contexts JOIN events ON events.context_id = transport_contexts._id", null)) {
            while (cursor.moveToNext()) {
                contexts.add(new DeliveryContext(cursor.getString(0)));
            }
        }
        return contexts;
    }
}
