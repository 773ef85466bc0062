/*
 * Keeps listeners in insertion order and hands each one to an Event; a listener added twice is
 * notified twice.
 */
package util;

import java.util.ArrayList;
import java.util.List;

public final class ListenerRegistry {
    public interface Event {
        void notifyListeners(Object listener);
    }

    public final List<Object> listeners = new ArrayList<>();

    public void add(Object listener) {
        listeners.add(listener);
    }

    public void send(Event event) {
        for (Object listener : listeners) {
            event.notifyListeners(listener);
        }
    }
}
