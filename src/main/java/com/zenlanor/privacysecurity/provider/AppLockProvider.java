/*
 * Exposes the app-lock SQLite database through a content provider, taking the table for every
 * operation from the URI's last path segment. Inserts and deletes on tb_applock also update the
 * lock set held by MonitorImpl, keeping the monitor in step with the stored rows. Updates and
 * queries go straight to the one database opened in onCreate.
 */
package com.zenlanor.privacysecurity.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;

import com.zenlanor.privacysecurity.db.AppLockDatabaseHelper;
import com.zenlanor.privacysecurity.monitor.MonitorImpl;

public class AppLockProvider extends ContentProvider {
    private AppLockDatabaseHelper dbHelper;
    private SQLiteDatabase database;

	@Override
	public boolean onCreate() {
		dbHelper = new AppLockDatabaseHelper(getContext());
		database = dbHelper.getWritableDatabase();
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Uri insertUri = null;
		String table = uri.getLastPathSegment();
		if (table.equals("tb_applock")) {
			String pkgName = values.getAsString("pkgName");
			MonitorImpl.getIns().addLock(pkgName);
		}
		long insertId = -1;
		// From API 8 on, a row with a conflicting key replaces the old one, so locking a package
		// twice does not fail; older releases use a plain insert, which returns -1 on conflict.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			insertId = database.insertWithOnConflict(table, null, values,SQLiteDatabase.CONFLICT_REPLACE);
		}else {
			insertId = database.insert(table, null, values);
		}
		// -1 means the insert failed and null is returned; otherwise the row id is appended, e.g.
		// id 5 gives .../tb_applock/5.
		if (insertId != -1) {
			insertUri = ContentUris.withAppendedId(uri, insertId);
		}
		return insertUri;
	}

	@Override
	public int delete(Uri uri, String where, String[] whereVals) {		
		String table = uri.getLastPathSegment();
		// Only a where clause beginning with pkgName counts as selecting by package, and each
		// selection argument is then removed from the monitor as a package name.
		if (table.equals("tb_applock") && where != null && where.startsWith("pkgName")) {
			for (String pkgName : whereVals) {
				MonitorImpl.getIns().removeLock(pkgName);
			}
		}
		int row = database.delete(table, where, whereVals);
		return row;
	}

	@Override
	public int update(Uri uri, ContentValues values, String where,String[] whereVals) {
		String table = uri.getLastPathSegment();
		return database.update(table, values, where, whereVals);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String where,
			String[] whereVals, String sortOrder) {
		String table = uri.getLastPathSegment();
		return database.query(table, projection, where, whereVals, null, null,sortOrder);
	}

	public static Uri buildAppLockUri(String table) {
		return Uri.parse("content://com.zenlanor.privacy.applockprovider/" + table);
	}
	
	@Override
	public String getType(Uri uri) {
		return null;
	}
}
