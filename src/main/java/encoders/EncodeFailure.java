/*
 * Checked exception raised when a value has no usable JSON encoder.
 */
package encoders;

public class EncodeFailure extends Exception {
    public EncodeFailure(String message) {
        super(message);
    }
}
