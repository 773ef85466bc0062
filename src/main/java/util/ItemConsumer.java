/*
 * Single-method callback that receives one Object through handleError.
 */
package util;

public interface ItemConsumer {
    void handleError(Object o);
}
