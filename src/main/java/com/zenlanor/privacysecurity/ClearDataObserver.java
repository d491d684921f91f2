/*
 * Passes a finished data clear on to CacheActivity's handler.
 */
package com.zenlanor.privacysecurity;

import android.content.pm.IPackageDataObserver;

/**
 * Told when the app's data has been cleared; CacheActivity then reloads the size (message 2).
 */
final class ClearDataObserver extends IPackageDataObserver.Stub {
    private final CacheActivity activity;

    ClearDataObserver(CacheActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRemoveCompleted(String packageName, boolean succeeded) {
        // Sent whether or not succeeded is true, so the size reloads in both cases.
        activity.handler.sendEmptyMessage(2);
    }
}
