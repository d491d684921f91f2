/*
 * SQLite table of vault items, keyed by the vault file path and reached only through static
 * methods that open the helper lazily on the application context. SecretManager adds a row when it
 * hides a file and removes it when it restores or deletes one. getAll rebuilds SecretInfo objects
 * from the rows.
 */
package com.zenlanor.privacysecurity.secret.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenlanor.privacysecurity.PrivacySecurityApplication;
import com.zenlanor.privacysecurity.secret.SecretInfo;

import java.util.ArrayList;
import java.util.List;

/** The record of the items in the vault. */
public final class SecretDataManager extends SQLiteOpenHelper {
	private static final String TABLE = "secret";
	private static SecretDataManager instance;
	private final Context context;

	private SecretDataManager(Context context) {
		super(context, "secret.db", null, 1);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (secret_path TEXT PRIMARY KEY, source_path TEXT, "
				+ "arithmetic INTEGER, format INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * The helper is rebuilt whenever the application context differs from the one it holds. get
	 * calls this on every access, so callers need not call it first.
	 */
	public static synchronized void init() {
		Context context = PrivacySecurityApplication.getAppContext();
		if (instance == null || instance.context != context) {
			instance = new SecretDataManager(context);
		}
	}

	private static SecretDataManager get() {
		init();
		return instance;
	}

	public static void add(SecretInfo info) {
		// Replacing on the secret_path key means hiding the same file again overwrites its row
		// instead of failing.
		ContentValues values = new ContentValues();
		values.put("secret_path", info.secretPath);
		values.put("source_path", info.sourcePath);
		values.put("arithmetic", info.arithmetic);
		values.put("format", info.format);
		get().getWritableDatabase().insertWithOnConflict(TABLE, null, values,
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	public static void remove(String secretPath) {
		get().getWritableDatabase().delete(TABLE, "secret_path=?", new String[] { secretPath });
	}

	public static List<SecretInfo> getAll() {
		List<SecretInfo> list = new ArrayList<SecretInfo>();
		Cursor cursor = get().getReadableDatabase().query(TABLE, null, null, null, null, null, null);
		try {
			while (cursor.moveToNext()) {
				SecretInfo info = new SecretInfo();
				// Columns are read by position, which follows the CREATE TABLE order because the
				// query asks for all columns. filePath mirrors sourcePath, so a listed item
				// restores to its original place.
				info.secretPath = cursor.getString(0);
				info.sourcePath = cursor.getString(1);
				info.filePath = info.sourcePath;
				info.arithmetic = cursor.getInt(2);
				info.format = cursor.getInt(3);
				list.add(info);
			}
		} finally {
			cursor.close();
		}
		return list;
	}
}
