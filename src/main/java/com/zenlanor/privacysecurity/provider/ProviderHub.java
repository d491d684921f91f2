/*
 * Singleton that registers one ContentObserver on the config authority, descendants included, so
 * each per-key notification from insert reaches it. It then fans every change out to the
 * ProviderObserver list on the main looper. Observers can only be added.
 */
package com.zenlanor.privacysecurity.provider;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.zenlanor.privacysecurity.monitor.ProviderObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches the config provider that ConfigStore writes to and tells the registered observers, on
 * the main thread, whenever a setting is written.
 */
public class ProviderHub {
    static final Uri CONFIG_URI = Uri.parse("content://com.cyour.privacy.configprovicer");
    private static ProviderHub sInstance;
    private final Context context;
    private final List<ProviderObserver> observers = new ArrayList<ProviderObserver>();

    private ProviderHub(Context context) {
        this.context = context;
        context.getContentResolver().registerContentObserver(CONFIG_URI, true,
                new ContentObserver(new Handler(Looper.getMainLooper())) {
                    @Override
                    public void onChange(boolean selfChange) {
                        // Iterating over a copy lets an observer register another one during the
                        // callback without a ConcurrentModificationException.
                        for (ProviderObserver observer : new ArrayList<ProviderObserver>(observers)) {
                            observer.onConfigChanged();
                        }
                    }
                });
    }

    public static synchronized ProviderHub getInstance(Context context) {
        Context app = context.getApplicationContext();
        // The application context is the cache key, and a different one builds a fresh hub with
        // its own registration.
        if (sInstance == null || sInstance.context != app) {
            sInstance = new ProviderHub(app);
        }
        return sInstance;
    }

    public void registerObserver(ProviderObserver observer) {
        observers.add(observer);
    }
}
