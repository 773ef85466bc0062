/*
 * Runs a caller's critical section under the implementer's guard and returns its result.
 */
package app.callbacks;

public interface SyncGuard {
    interface CriticalSection {
        Object call();
    }

    Object runCriticalSection(CriticalSection criticalSection);
}
