/*
 * Carries the wait in milliseconds that the server asked for before the next request.
 */
package logmodel;

public final class LogResponse {
    public final long waitMillis;

    public LogResponse(long waitMillis) {
        this.waitMillis = waitMillis;
    }
}
