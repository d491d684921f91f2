/*
 * Keeps the theme screen in step with theme changes. An updated theme reloads the local list on
 * the UI thread. Deleting the theme whose package ConfigStore holds clears that setting to an
 * empty string and reloads the list. ThemeFragment registers this listener in onResume and removes
 * it in onPause.
 */
package com.zenlanor.privacysecurity.Fragment;

import com.zenlanor.privacysecurity.event.ThemeChangeListener;
import com.zenlanor.privacysecurity.event.ThemePackage;
import com.zenlanor.privacysecurity.util.ConfigStore;

final class ThemeEventListener implements ThemeChangeListener {
    
    final ThemeFragment fragment;
    
    ThemeEventListener(ThemeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onThemeUpdated(final ThemePackage theme) {
        fragment.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                fragment.localFragment.loadThemes();
            }
        });
    }

    @Override
    public final void onThemeDeleted(ThemePackage theme) {
        if (theme.getPackageName().equals(ConfigStore.getInstance(fragment.getAppContext()).getThemePackageName())) {
            ConfigStore.getInstance(fragment.getAppContext()).setThemePackageName("");
            fragment.localFragment.loadThemes();
        }
    };
    
}
