/*
 * Callbacks for a package added or removed, given by package name.
 */
package com.zenlanor.privacysecurity.apps;

/**
 * Told by InstallRecevier when a package is installed or removed.
 */
public interface AppDetector {
    void onPackageAdded(String packageName);

    void onPackageRemoved(String packageName);
}
