/*
 * Picks who receives install and removal events: the AppDataLoader instance if peekInstance
 * returns one, otherwise a shared detector whose methods do nothing.
 */
package com.zenlanor.privacysecurity.apps;

import com.zenlanor.privacysecurity.AppDataLoader;

/**
 * Gives InstallRecevier the app list loader of this process, or a detector that ignores the
 * change when no list has been loaded yet.
 */
public final class AppDetectorFactory {
    /**
     * Shared no-op, so callers of getDetector never need a null check.
     */
    private static final AppDetector NONE = new AppDetector() {
        @Override
        public void onPackageAdded(String packageName) {
        }

        @Override
        public void onPackageRemoved(String packageName) {
        }
    };

    public static AppDetector getDetector() {
        AppDetector loader = AppDataLoader.peekInstance();
        return loader != null ? loader : NONE;
    }
}
