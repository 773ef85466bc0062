/*
 * Holds the current media metadata and a registry of listeners, and pushes each change to them by
 * sending a CallbackDispatcher wrapped around the changed value. ComponentListener feeds renderer
 * events back in, merging stream metadata into the current fields.
 */
package player;

import app.callbacks.CallbackDispatcher;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import metadata.MetadataEntries;

import util.ListenerRegistry;

import video.VideoSize;

public class PlayerCore {
    public MediaInfo mediaMetadata = new MediaInfo(new HashMap<>());
    public final ListenerRegistry listeners = new ListenerRegistry();
    // Handed to the renderers.
    public final ComponentListener componentListener = new ComponentListener(this);

    public void addListener(MediaPlayerApi.EventListener listener) {
        listeners.add(listener);
    }

    public void setMediaMetadata(MediaInfo mediaMetadata) {
        this.mediaMetadata = mediaMetadata;
        // The field is updated before listeners are notified, so they read the new value.
        listeners.send(new CallbackDispatcher(mediaMetadata));
    }

    public void setDeviceInfo(DeviceDetails deviceInfo) {
        listeners.send(new CallbackDispatcher(deviceInfo));
    }

    public static final class ComponentListener {
        public final PlayerCore player;

        public ComponentListener(PlayerCore player) {
            this.player = player;
        }

        public void onMetadata(MetadataEntries metadata) {
            // New entries overwrite same-named keys: {title=A, artist=B} plus {title=C} gives
            // {title=C, artist=B}.
            Map<String, String> fields = new HashMap<>(player.mediaMetadata.fields);
            fields.putAll(metadata.entries);
            player.mediaMetadata = new MediaInfo(fields);
            // There are two sends, in order: first a dispatcher around this component, then one
            // around the raw metadata.
            player.listeners.send(new CallbackDispatcher(this));
            player.listeners.send(new CallbackDispatcher(metadata));
        }

        public void onCues(List cues) {
            player.listeners.send(new CallbackDispatcher(cues));
        }

        public void onVideoSizeChanged(VideoSize videoSize) {
            player.listeners.send(new CallbackDispatcher(videoSize));
        }
    }
}
