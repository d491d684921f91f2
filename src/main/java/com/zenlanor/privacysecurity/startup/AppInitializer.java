/*
 * Process-wide singleton that runs start-up work once. The first getInstance call fixes the
 * context. init is guarded by the same monitor and a flag: it binds ConfigStore to that context on
 * the first call and returns at once on every later call.
 */
package com.zenlanor.privacysecurity.startup;

import android.content.Context;

import com.zenlanor.privacysecurity.util.ConfigStore;

/**
 * Start-up work of a process, run once whoever asks first (the Application, then each splash):
 * the settings store is bound to the application context, since it keeps the first context it
 * is given.
 */
public final class AppInitializer {
    private static AppInitializer instance;
    private final Context appContext;
    private boolean initialized;

    private AppInitializer(Context context) {
        // Falls back to the given context when getApplicationContext returns null.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized AppInitializer getInstance(Context context) {
        if (instance == null) {
            instance = new AppInitializer(context);
        }
        return instance;
    }

    public synchronized void init() {
        if (initialized) {
            return;
        }
        ConfigStore.getInstance(appContext);
        initialized = true;
    }
}
