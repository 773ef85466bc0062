/*
 * At start, runs two transactions in order: first the seven-day event cleanup, then a
 * CallbackDispatcher built around this scheduler. WorkScheduler arranges delivery broadcasts
 * through AlarmManager.
 */
package scheduling;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import app.callbacks.CallbackDispatcher;

import persistence.EventStore;
import persistence.StoreCleanup;

import runtime.DeliveryContext;

public final class StartupScheduler {
    public final EventStore eventStore;
    public final WorkScheduler workScheduler;

    public StartupScheduler(Context context, EventStore eventStore) {
        this.eventStore = eventStore;
        this.workScheduler = new WorkScheduler(context);
    }

    public void start() {
        eventStore.runCriticalSection(new CallbackDispatcher(new StoreCleanup(eventStore)));
        eventStore.runCriticalSection(new CallbackDispatcher(this));
    }

    public static final class WorkScheduler {
        public final Context context;

        public WorkScheduler(Context context) {
            this.context = context;
        }

        public void schedule(DeliveryContext deliveryContext, int attempt) {
            Intent intent = new Intent("scheduling.DELIVER").setPackage(context.getPackageName())
                    .putExtra("backendName", deliveryContext.backendName).putExtra("attemptNumber", attempt);
            // The backend name's hashCode is the request code, so each backend keeps one
            // PendingIntent and a new set replaces its earlier alarm.
            PendingIntent operation = PendingIntent.getBroadcast(context, deliveryContext.backendName.hashCode(), intent, PendingIntent.FLAG_IMMUTABLE);
            // The alarm fires 30 s per attempt after now on the elapsed-realtime clock, e.g.
            // attempt 3 fires after 90,000 ms. ELAPSED_REALTIME does not wake a sleeping device.
            context.getSystemService(AlarmManager.class).set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 30_000L * attempt, operation);
        }
    }
}
