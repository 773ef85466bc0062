/*
 * Single-method callback that receives a result as a plain Object.
 */
package activityresult;

public interface ResultCallback {
    void handleResult(Object o);
}
