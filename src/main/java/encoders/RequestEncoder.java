/*
 * Marker type for request encoders; it declares no methods.
 */
package encoders;

public interface RequestEncoder {
}
