/*
 * Player event listener whose callbacks all default to no-ops, so an implementer overrides only
 * the events it needs.
 */
package player;

import java.util.List;

import metadata.MetadataEntries;

import video.VideoSize;

public interface MediaPlayerApi {
    interface EventListener {
        default void onMediaMetadataChanged(MediaInfo mediaMetadata) {
        }

        default void onDeviceInfoChanged(DeviceDetails deviceInfo) {
        }

        default void onMetadata(MetadataEntries metadata) {
        }

        default void onCues(List cues) {
        }

        default void onVideoSizeChanged(VideoSize videoSize) {
        }
    }
}
