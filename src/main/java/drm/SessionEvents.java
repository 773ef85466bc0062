/*
 * Reports a session error to every registered handler by passing each one to a CallbackDispatcher
 * built around the error.
 */
package drm;

import app.callbacks.CallbackDispatcher;

import util.ItemConsumer;
import util.ListenerRegistry;

public final class SessionEvents {
    public interface ErrorHandler {
        void onError(Exception e);
    }

    public final ListenerRegistry handlers = new ListenerRegistry();

    public void sessionError(Exception error) {
        ItemConsumer send = new CallbackDispatcher(error);
        handlers.send(send::handleError);
    }
}
