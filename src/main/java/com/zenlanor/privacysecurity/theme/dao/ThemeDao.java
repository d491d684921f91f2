/*
 * Reads and writes custom wallpaper rows in the theme content provider's WALLPAPERS table. Each
 * row's _id, name and path columns map to a WallpaperTheme whose preview list holds the path as
 * its only entry.
 */
package com.zenlanor.privacysecurity.theme.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.zenlanor.privacysecurity.theme.model.WallpaperTheme;

import java.util.ArrayList;
import java.util.List;

/**
 * The custom wallpapers, kept by the theme provider beside the theme packages.
 */
public final class ThemeDao {

    private static final Uri WALLPAPERS = Uri.parse("content://com.zenlanor.privacy.themeprovider/WALLPAPERS");
    private Context context;

    public ThemeDao(Context context) {
        this.context = context;
    }

    public void saveTheme(WallpaperTheme theme) {
        ContentValues values = new ContentValues();
        values.put("_id", theme.getId());
        values.put("name", theme.getName());
        // Only the first preview is stored, so the theme needs a non-empty preview list; an empty
        // array throws ArrayIndexOutOfBoundsException here.
        values.put("path", theme.getPreviewList()[0]);
        context.getContentResolver().insert(WALLPAPERS, values);
    }

    /** The wallpaper's name is its file name. */
    public boolean deleteThemeById(String name) {
        // True when at least one row matched; all rows sharing the name are deleted together.
        return context.getContentResolver().delete(WALLPAPERS, "name = ?", new String[]{name}) > 0;
    }

    /** Newest first. */
    public List<WallpaperTheme> getAllThemes() {
        List<WallpaperTheme> themes = new ArrayList<WallpaperTheme>();
        Cursor cursor = context.getContentResolver().query(WALLPAPERS,
                new String[]{"_id", "name", "path"}, null, null, "_id desc");
        // A null cursor from the resolver gives an empty list.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                WallpaperTheme theme = new WallpaperTheme();
                theme.setId(cursor.getLong(0));
                theme.setName(cursor.getString(1));
                theme.setPreviewList(new String[]{cursor.getString(2)});
                themes.add(theme);
            }
            cursor.close();
        }
        return themes;
    }
}
