/*
 * ContentProvider over a private SQLite database with two tables. The URI's last path segment
 * picks the table, and every call is passed straight to SQLiteDatabase with the caller's
 * projection, selection and values. The database is opened writable once in onCreate and kept for
 * the provider's lifetime.
 */
package com.zenlanor.privacysecurity.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * content://com.zenlanor.privacy.themeprovider/THEMES_INFOS holds the theme packages on the device
 * (read by ThemeProviderDao), /WALLPAPERS the custom wallpapers (ThemeDao).
 */
public class ThemeProvider extends ContentProvider {
    private SQLiteDatabase database;

    @Override
    public boolean onCreate() {
        database = new ThemeDatabaseHelper(getContext()).getWritableDatabase();
        return true;
    }

    /**
     * Only these two names ever reach the SQL, and any other last segment throws
     * IllegalArgumentException out of the calling method.
     */
    private static String table(Uri uri) {
        String table = uri.getLastPathSegment();
        if ("THEMES_INFOS".equals(table) || "WALLPAPERS".equals(table)) {
            return table;
        }
        throw new IllegalArgumentException("Unknown URI " + uri);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String where, String[] whereVals, String sortOrder) {
        return database.query(table(uri), projection, where, whereVals, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // CONFLICT_REPLACE deletes a row that clashes on _id and inserts the new one, so inserting
        // a row with an existing _id overwrites it. An id of -1 means the insert failed and gives
        // a null URI.
        long id = database.insertWithOnConflict(table(uri), null, values, SQLiteDatabase.CONFLICT_REPLACE);
        return id == -1 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String where, String[] whereVals) {
        return database.delete(table(uri), where, whereVals);
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereVals) {
        return database.update(table(uri), values, where, whereVals);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    private static final class ThemeDatabaseHelper extends SQLiteOpenHelper {
        ThemeDatabaseHelper(Context context) {
            super(context, "themes.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // THEMES_INFOS assigns _id with AUTOINCREMENT. In WALLPAPERS, _id is the rowid alias,
            // taken as given or assigned by SQLite when absent.
            db.execSQL("CREATE TABLE THEMES_INFOS (_id INTEGER PRIMARY KEY AUTOINCREMENT, updatetime INTEGER,"
                    + " size INTEGER, downloadtimes INTEGER, instruction TEXT, grade INTEGER, type INTEGER,"
                    + " packagename TEXT, name TEXT, charged TEXT, preview_list_thumb TEXT, preview_list TEXT,"
                    + " seqencing INTEGER, createtime INTEGER)");
            db.execSQL("CREATE TABLE WALLPAPERS (_id INTEGER PRIMARY KEY, name TEXT, path TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
