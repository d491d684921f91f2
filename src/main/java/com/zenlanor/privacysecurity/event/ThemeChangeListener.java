/*
 * Callbacks a theme screen registers with ThemeChangeNotifier; both arrive on the main thread.
 */
package com.zenlanor.privacysecurity.event;

public interface ThemeChangeListener {
    void onThemeUpdated(ThemePackage theme);

    void onThemeDeleted(ThemePackage theme);
}
