/*
 * Process-wide singleton that fans theme events out to registered listeners. Both notify methods
 * go through post, which queues one Runnable on the main looper. That Runnable builds a fresh
 * ThemePackage for each listener and calls the matching callback.
 */
package com.zenlanor.privacysecurity.event;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the open theme screens that a theme package was saved or deleted. Listeners are called on
 * the main thread, posted, whichever thread reports the change.
 */
public final class ThemeChangeNotifier {
    private static ThemeChangeNotifier instance;
    /**
     * Copy-on-write, so a listener can add or remove listeners while it is being called without
     * breaking the loop.
     */
    private final List<ThemeChangeListener> listeners = new CopyOnWriteArrayList<ThemeChangeListener>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ThemeChangeNotifier() {
    }

    public static synchronized ThemeChangeNotifier getInstance(Context context) {
        if (instance == null) {
            instance = new ThemeChangeNotifier();
        }
        return instance;
    }

    public void addListener(ThemeChangeListener listener) {
        // Null and duplicates are ignored, so a screen that registers twice is still called once
        // per event.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ThemeChangeListener listener) {
        listeners.remove(listener);
    }

    public void notifyThemeUpdated(String packageName) {
        post(packageName, false);
    }

    public void notifyThemeDeleted(String packageName) {
        post(packageName, true);
    }

    private void post(final String packageName, final boolean deleted) {
        // Because the work is posted even when already on the main thread, listeners run after the
        // current call returns. A listener added before the Runnable runs is included.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (ThemeChangeListener listener : listeners) {
                    if (deleted) {
                        listener.onThemeDeleted(new ThemePackage(packageName));
                    } else {
                        listener.onThemeUpdated(new ThemePackage(packageName));
                    }
                }
            }
        });
    }
}
