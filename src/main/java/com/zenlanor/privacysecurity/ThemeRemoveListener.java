/*
 * Watches theme package events for ThemeApplyActivity, and only deletions matter. runOnUiThread
 * runs the closer at once when called on the UI thread; otherwise it posts the closer.
 */
package com.zenlanor.privacysecurity;

import com.zenlanor.privacysecurity.event.ThemeChangeListener;
import com.zenlanor.privacysecurity.event.ThemePackage;
import com.zenlanor.privacysecurity.theme.model.ThemeInfo;

/**
 * Closes the theme preview when the theme package it shows is removed.
 */
final class ThemeRemoveListener implements ThemeChangeListener {
    final ThemeApplyActivity activity;

    ThemeRemoveListener(ThemeApplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onThemeUpdated(ThemePackage theme) {
    }

    @Override
    public void onThemeDeleted(ThemePackage theme) {
        // Only a ThemeInfo preview carries a package name, so other Theme kinds never close from
        // here.
        if (activity.theme instanceof ThemeInfo
                && theme.getPackageName().equals(((ThemeInfo) activity.theme).getPackageName())) {
            activity.runOnUiThread(new RemovedThemeCloser(this, theme));
        }
    }
}
