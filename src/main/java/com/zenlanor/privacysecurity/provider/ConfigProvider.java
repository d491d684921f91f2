/*
 * Backs every setting with one SharedPreferences file and exposes it through ContentProvider
 * calls, so that separate processes read and write the same values. insert commits synchronously
 * and then notifies on the key's URI. query, delete and update are inert and return null or 0.
 */
package com.zenlanor.privacysecurity.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;

import java.util.List;

/**
 * The settings store behind util.ConfigStore, shared by the app's processes
 * (authority com.cyour.privacy.configprovicer). A read is getType(content://AUTH/key/type) and
 * answers the stored value as text, or null when the key holds nothing of that type. A write is
 * insert(content://AUTH, {config_key, config_value, cong_what}). Type codes: 1 boolean, 2 int,
 * 3 string, 4 long.
 */
public class ConfigProvider extends ContentProvider {
    private static final String PREFS = "config";
    static final String TYPE_BOOLEAN = "1";
    static final String TYPE_INT = "2";
    static final String TYPE_STRING = "3";
    static final String TYPE_LONG = "4";

    private SharedPreferences prefs;

    @Override
    public boolean onCreate() {
        prefs = getContext().getSharedPreferences(PREFS, 0);
        return true;
    }

    @Override
    public String getType(Uri uri) {
        List<String> segments = uri.getPathSegments();
        // A path that is not exactly key/type, such as one with a single segment, answers null.
        if (segments.size() != 2) {
            return null;
        }
        String key = segments.get(0);
        String type = segments.get(1);
        // contains is checked first, so an absent key reads as null rather than as the getters'
        // default values.
        if (!prefs.contains(key)) {
            return null;
        }
        try {
            if (TYPE_BOOLEAN.equals(type)) {
                return String.valueOf(prefs.getBoolean(key, false));
            } else if (TYPE_INT.equals(type)) {
                return String.valueOf(prefs.getInt(key, 0));
            } else if (TYPE_STRING.equals(type)) {
                return prefs.getString(key, null);
            } else if (TYPE_LONG.equals(type)) {
                return String.valueOf(prefs.getLong(key, 0));
            }
        } catch (ClassCastException e) {
            // The key was written with another type code.
        }
        // An unknown type code also ends here as null, as does a stored value whose type differs
        // from the requested code.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String key = values.getAsString("config_key");
        String value = values.getAsString("config_value");
        String type = values.getAsString("cong_what");
        // Without a key or a type code nothing is written. A missing value instead removes the
        // key, whatever its type.
        if (key == null || type == null) {
            return null;
        }
        SharedPreferences.Editor editor = prefs.edit();
        if (value == null) {
            editor.remove(key);
        } else if (TYPE_BOOLEAN.equals(type)) {
            editor.putBoolean(key, Boolean.parseBoolean(value));
        } else if (TYPE_INT.equals(type)) {
            // parseInt and parseLong throw NumberFormatException on non-numeric text, which leaves
            // insert before commit, so nothing is stored. parseBoolean never throws and reads
            // anything but "true" as false.
            editor.putInt(key, Integer.parseInt(value));
        } else if (TYPE_STRING.equals(type)) {
            editor.putString(key, value);
        } else if (TYPE_LONG.equals(type)) {
            editor.putLong(key, Long.parseLong(value));
        } else {
            return null;
        }
        // commit writes synchronously, so the value is in place before the change is announced
        // below.
        editor.commit();
        // For key k, the notification goes to the provider URI plus "/k". Observers on the bare
        // authority that include descendants receive it.
        getContext().getContentResolver().notifyChange(Uri.withAppendedPath(uri, key), null);
        return Uri.withAppendedPath(uri, key);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
