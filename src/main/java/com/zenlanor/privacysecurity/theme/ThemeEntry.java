/*
 * Immutable holder of one theme package name, set in the constructor and read through its getter.
 */
package com.zenlanor.privacysecurity.theme;

/**
 * A theme package named in a theme event.
 */
public class ThemeEntry {
    private final String packageName;

    public ThemeEntry(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }
}
