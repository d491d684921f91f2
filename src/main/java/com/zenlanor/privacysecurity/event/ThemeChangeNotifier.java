package com.zenlanor.privacysecurity.event;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the open theme screens that a theme package was saved or deleted. Listeners are called on
 * the thread that reports the change.
 */
public final class ThemeChangeNotifier {
    private static ThemeChangeNotifier instance;
    private final List<ThemeChangeListener> listeners = new CopyOnWriteArrayList<ThemeChangeListener>();

    private ThemeChangeNotifier() {
    }

    public static synchronized ThemeChangeNotifier getInstance(Context context) {
        if (instance == null) {
            instance = new ThemeChangeNotifier();
        }
        return instance;
    }

    public void addListener(ThemeChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ThemeChangeListener listener) {
        listeners.remove(listener);
    }

    public void notifyThemeUpdated(String packageName) {
        for (ThemeChangeListener listener : listeners) {
            listener.onThemeUpdated(new ThemePackage(packageName));
        }
    }

    public void notifyThemeDeleted(String packageName) {
        for (ThemeChangeListener listener : listeners) {
            listener.onThemeDeleted(new ThemePackage(packageName));
        }
    }
}
