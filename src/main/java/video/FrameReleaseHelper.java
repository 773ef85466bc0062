/*
 * Tracks the default display so that refresh-rate changes reach a CallbackDispatcher built around
 * the helper. DisplayHelper registers itself with DisplayManager and reports the current default
 * display at once. It reports again whenever that display changes, and ignores other displays and
 * add or remove events.
 */
package video;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.view.Display;

import app.callbacks.CallbackDispatcher;

public final class FrameReleaseHelper {
    public long vsyncDurationNs = -9_223_372_036_854_775_807L;
    public long vsyncOffsetNs = -9_223_372_036_854_775_807L;
    public final DisplayHelper displayHelper;

    public FrameReleaseHelper(Context context) {
        displayHelper = new DisplayHelper(context);
    }

    public void start() {
        displayHelper.register(new CallbackDispatcher(this));
    }

    public static final class DisplayHelper implements DisplayManager.DisplayListener {
        public interface Listener {
            void updateRefreshRate(Display display);
        }

        public final DisplayManager displayManager;
        public Listener listener;

        public DisplayHelper(Context context) {
            displayManager = context.getSystemService(DisplayManager.class);
        }

        public void register(Listener listener) {
            // The listener is set before registering, so callbacks find it set.
            this.listener = listener;
            // A null handler delivers callbacks on the calling thread's looper.
            displayManager.registerDisplayListener(this, null);
            listener.updateRefreshRate(displayManager.getDisplay(Display.DEFAULT_DISPLAY));
        }

        @Override
        public void onDisplayChanged(int displayId) {
            if (displayId == Display.DEFAULT_DISPLAY) {
                listener.updateRefreshRate(displayManager.getDisplay(displayId));
            }
        }

        @Override
        public void onDisplayAdded(int displayId) {
        }

        @Override
        public void onDisplayRemoved(int displayId) {
        }
    }
}
