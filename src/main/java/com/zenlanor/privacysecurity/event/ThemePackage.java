/*
 * Wraps a package name in a ThemeEntry for the notifier's callbacks; each callback gets its own
 * instance.
 */
package com.zenlanor.privacysecurity.event;

import com.zenlanor.privacysecurity.theme.ThemeEntry;

/**
 * The theme package a ThemeChangeNotifier event is about.
 */
public class ThemePackage extends ThemeEntry {
    public ThemePackage(String packageName) {
        super(packageName);
    }
}
