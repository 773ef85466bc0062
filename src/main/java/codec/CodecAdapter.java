/*
 * Declares an empty Listener interface nested in a codec adapter type.
 */
package codec;

public interface CodecAdapter {
    interface Listener {
    }
}
