/*
 * Keeps a map from event name to its listeners under the instance lock. register adds a listener
 * once per name and unregister removes it. post calls a snapshot of the list outside the lock.
 */
package com.zenlanor.privacysecurity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * In-process events by name: a post reaches every listener registered for that name, on the
 * posting thread.
 */
public final class EventCenter {
    public interface EventListener {
        void onEvent(String event);
    }

    private static EventCenter instance;
    private final Map<String, List<EventListener>> listeners = new HashMap<String, List<EventListener>>();

    private EventCenter() {
    }

    public static synchronized EventCenter getInstance() {
        if (instance == null) {
            instance = new EventCenter();
        }
        return instance;
    }

    public synchronized void register(String event, EventListener listener) {
        List<EventListener> list = listeners.get(event);
        if (list == null) {
            list = new ArrayList<EventListener>();
            listeners.put(event, list);
        }
        // A listener registered twice for one name still gets only one call per post.
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public synchronized void unregister(String event, EventListener listener) {
        List<EventListener> list = listeners.get(event);
        if (list != null) {
            list.remove(listener);
        }
    }

    public void post(String event) {
        List<EventListener> targets;
        synchronized (this) {
            List<EventListener> list = listeners.get(event);
            if (list == null) {
                return;
            }
            // A copy, so a listener may unregister itself while it is called.
            targets = new ArrayList<EventListener>(list);
        }
        // Listeners are called outside the lock, so one may register, unregister or post from
        // onEvent without blocking on this object.
        for (EventListener listener : targets) {
            listener.onEvent(event);
        }
    }
}
