/*
 * Immutable device volume range from minVolume to maxVolume.
 */
package player;

public final class DeviceDetails {
    public final int minVolume;
    public final int maxVolume;

    public DeviceDetails(int minVolume, int maxVolume) {
        this.minVolume = minVolume;
        this.maxVolume = maxVolume;
    }
}
