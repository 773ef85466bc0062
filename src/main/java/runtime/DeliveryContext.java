/*
 * Identifies a delivery target by its backend name.
 */
package runtime;

public final class DeliveryContext {
    public final String backendName;

    public DeliveryContext(String backendName) {
        this.backendName = backendName;
    }
}
