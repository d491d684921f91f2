/*
 * SQLiteOpenHelper for applock.db at version 1. It creates the single tb_applock table the first
 * time the database is opened.
 */
package com.zenlanor.privacysecurity.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Database behind AppLockProvider: one row per locked package in tb_applock.
 */
public class AppLockDatabaseHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "applock.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing databases instead of
     * onCreate.
     */
    private static final int DB_VERSION = 1;

    public AppLockDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // pkgName is unique, so the provider's CONFLICT_REPLACE insert keeps one row per package.
        db.execSQL("CREATE TABLE tb_applock (_id INTEGER PRIMARY KEY AUTOINCREMENT, pkgName TEXT UNIQUE)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
