/*
 * Moves the package-stats result from the binder callback to the activity's handler as message 1,
 * with the PackageStats object as the message's obj.
 */
package com.zenlanor.privacysecurity;

import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageStats;

/**
 * Receives the app's storage sizes on a binder thread and hands them to CacheActivity's handler
 * (message 1).
 */
final class PackageSizeObserver extends IPackageStatsObserver.Stub {
    private final CacheActivity activity;

    PackageSizeObserver(CacheActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGetStatsCompleted(PackageStats stats, boolean succeeded) {
        // succeeded is not checked, so message 1 is sent on every callback whatever that flag
        // holds.
        activity.handler.obtainMessage(1, stats).sendToTarget();
    }
}
