/*
 * Client of the app-lock content URI for tb_applock. load copies every pkgName row into a fresh
 * list, which getLockedPackages then returns. addLockedApp and removeLockedApp write through the
 * ContentResolver without touching that list, so the list does not reflect those writes until load
 * runs again.
 */
package com.zenlanor.privacysecurity.lock;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.zenlanor.privacysecurity.model.AppInfo;
import com.zenlanor.privacysecurity.provider.AppLockProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * The locked packages, kept in AppLockProvider's tb_applock. The provider tells the running monitor
 * of each insert and delete.
 */
public class LockPackageStore {
    private static final Uri URI = AppLockProvider.buildAppLockUri("tb_applock");
    private static final String COLUMN = "pkgName";
    private final Context context;
    private List<String> lockedPackages;

    public LockPackageStore(Context context) {
        this.context = context;
    }

    public void load() {
        ArrayList<String> packages = new ArrayList<String>();
        // A null cursor yields an empty list rather than null, so after load getLockedPackages
        // never returns null.
        Cursor cursor = context.getContentResolver().query(URI, new String[]{COLUMN}, null, null, null);
        if (cursor != null) {
            try {
                int index = cursor.getColumnIndex(COLUMN);
                while (cursor.moveToNext()) {
                    packages.add(cursor.getString(index));
                }
            } finally {
                cursor.close();
            }
        }
        // The list is replaced, not cleared, so a caller still holding the old list keeps its old
        // contents.
        lockedPackages = packages;
    }

    /** The list loaded last, or null before load; the monitor adds to it and removes from it. */
    public List<String> getLockedPackages() {
        return lockedPackages;
    }

    public void addLockedApp(AppInfo app) {
        ContentValues values = new ContentValues();
        // Locking the same package twice still leaves one row, given the table's unique pkgName.
        values.put(COLUMN, app.packageName);
        context.getContentResolver().insert(URI, values);
    }

    public void save(AppInfo app) {
        addLockedApp(app);
    }

    public void removeLockedApp(String packageName) {
        // Matching is by exact package name, bound as an argument; an unknown name deletes
        // nothing.
        context.getContentResolver().delete(URI, COLUMN + "=?", new String[]{packageName});
    }
}
