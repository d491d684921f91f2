/*
 * Both callbacks go through mark. It walks activity.themes and sets the selected flag of each
 * entry whose package name equals the event's; an update marks it true and a deletion marks it
 * false.
 */
package com.zenlanor.privacysecurity;

import com.zenlanor.privacysecurity.event.ThemeChangeListener;
import com.zenlanor.privacysecurity.event.ThemePackage;
import com.zenlanor.privacysecurity.theme.model.Theme;
import com.zenlanor.privacysecurity.theme.model.ThemeInfo;

/**
 * Keeps the viewer's themes marked as on the device or not while theme packages come and go.
 */
final class ThemeListener implements ThemeChangeListener {
    private final OnlineThemeViewerActivity activity;

    ThemeListener(OnlineThemeViewerActivity activity) {
        this.activity = activity;
    }

    private void mark(String packageName, boolean selected) {
        // With a null list there is nothing to mark, so the event changes nothing.
        if (activity.themes == null) {
            return;
        }
        for (Theme theme : activity.themes) {
            // Every entry is cast, so activity.themes must hold only ThemeInfo or a
            // ClassCastException is thrown. All matching entries are marked, not just the first
            // one.
            if (packageName.equals(((ThemeInfo) theme).getPackageName())) {
                ((ThemeInfo) theme).setSelected(selected);
            }
        }
    }

    @Override
    public void onThemeUpdated(ThemePackage theme) {
        mark(theme.getPackageName(), true);
    }

    @Override
    public void onThemeDeleted(ThemePackage theme) {
        mark(theme.getPackageName(), false);
    }
}
