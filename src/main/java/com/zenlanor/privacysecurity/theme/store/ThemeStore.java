/*
 * Application-wide singleton holding the application context; remove passes the theme to
 * WallpaperManager.deleteWallpaper.
 */
package com.zenlanor.privacysecurity.theme.store;

import android.content.Context;

import com.zenlanor.privacysecurity.theme.manager.WallpaperManager;
import com.zenlanor.privacysecurity.theme.model.Theme;

/**
 * Removes a custom wallpaper: its record and its picture file.
 */
public final class ThemeStore {
    private static ThemeStore instance;
    private final Context context;

    private ThemeStore(Context context) {
        // Holding the application context instead of the caller's context keeps the singleton from
        // holding a screen alive.
        this.context = context.getApplicationContext();
    }

    public static synchronized ThemeStore getInstance(Context context) {
        if (instance == null) {
            instance = new ThemeStore(context);
        }
        return instance;
    }

    public void remove(Theme theme) {
        WallpaperManager.getInstance(context).deleteWallpaper(theme);
    }
}
