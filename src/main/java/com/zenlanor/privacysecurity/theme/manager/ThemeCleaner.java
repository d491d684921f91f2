/*
 * Stores and deletes theme packages in the theme provider and announces each save or deletion
 * through ThemeChangeNotifier. The static and instance methods share one static context, and only
 * the constructor sets it, so getInstance must run before saveTheme or updateTheme.
 */
package com.zenlanor.privacysecurity.theme.manager;

import android.content.Context;

import com.zenlanor.privacysecurity.event.ThemeChangeNotifier;
import com.zenlanor.privacysecurity.theme.dao.ThemeProviderDao;
import com.zenlanor.privacysecurity.theme.model.Theme;
import com.zenlanor.privacysecurity.theme.model.ThemeInfo;

/**
 * Saves and deletes theme packages in the theme provider and tells the open screens.
 */
public final class ThemeCleaner {
    private static ThemeCleaner instance;
    private static Context context;

    private ThemeCleaner(Context context) {
        ThemeCleaner.context = context.getApplicationContext();
    }

    public static synchronized ThemeCleaner getInstance(Context context) {
        if (instance == null) {
            instance = new ThemeCleaner(context);
        }
        return instance;
    }

    public static void saveTheme(ThemeInfo theme) {
        new ThemeProviderDao(context).saveTheme(theme);
        ThemeChangeNotifier.getInstance(context).notifyThemeUpdated(theme.getPackageName());
    }

    public static void updateTheme(Theme theme) {
        // Only a ThemeInfo carries a package name to store; wallpapers and other themes are
        // ignored.
        if (theme instanceof ThemeInfo) {
            saveTheme((ThemeInfo) theme);
        }
    }

    public void deleteTheme(String packageName) {
        ThemeProviderDao dao = new ThemeProviderDao(context);
        ThemeInfo theme = dao.getThemeByPackageName(packageName);
        // A notification goes out only when the package was stored and the provider reports a
        // deleted row, so unknown packages pass silently.
        if (theme != null && dao.deleteThemeById(theme.getId())) {
            ThemeChangeNotifier.getInstance(context).notifyThemeDeleted(packageName);
        }
    }

    /** A removed package that was a stored theme leaves the store. */
    public void onPackageRemoved(String packageName) {
        deleteTheme(packageName);
    }
}
