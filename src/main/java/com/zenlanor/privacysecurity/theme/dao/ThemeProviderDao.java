/*
 * Reads and writes theme records through a content provider. Each cursor row becomes a ThemeInfo,
 * and each ThemeInfo becomes ContentValues. Every method builds the same table URI with
 * buildThemesUri and goes through the constructor's Context, which is the only state the calls
 * share. Preview lists are stored as one comma-joined string by joinStrings and split on commas
 * when read. A save replaces rows by package name, while a delete matches on the _id column.
 */
package com.zenlanor.privacysecurity.theme.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.zenlanor.privacysecurity.theme.model.ThemeInfo;

import java.util.ArrayList;
import java.util.List;

public final class ThemeProviderDao implements ThemePackageDao {

    private Context context;
    /**
     * Column names of the provider's theme table, used as projection entries, selection and sort
     * columns and ContentValues keys throughout, so a change here reaches every query.
     */
    String columnId = "_id";
    String columnUpdateTime = "updatetime";
    String columnSize = "size";
    String columnDownloadTimes = "downloadtimes";
    String columnGrade = "grade";
    String columnType = "type";
    String columnPackageName = "packagename";
    String columnName = "name";
    String columnInstruction = "instruction";
    String columnCharged = "charged";
    String columnPreviewListThumb = "preview_list_thumb";
    String columnPreviewList = "preview_list";
    String columnSequencing = "seqencing";
    String columnCreateTime = "createtime";

    public ThemeProviderDao(Context context) {
        this.context = context;
    }

    /**
     * Puts the provider authority, a slash and the given path after the content scheme and parses
     * the result. With THEMES_INFOS it gives the authority followed by /THEMES_INFOS, and the path
     * is not escaped.
     */
    private static Uri buildThemesUri(String lpath) {
        StringBuilder contentBulid = new StringBuilder();
        contentBulid.append("content://");
        contentBulid.append("com.zenlanor.privacy.themeprovider");
        contentBulid.append("/");
        contentBulid.append(lpath);
        return Uri.parse(contentBulid.toString());
    }

    /**
     * 拿到所有的theme信息
     */
    public List<ThemeInfo> getAllThemes() {
        // The cursor reads below go by position, so this array's order fixes the indices: 0 is
        // _id, 10 and 11 are the preview strings and 13 is the create time. Position 12, the
        // sequencing column, is fetched but not copied into ThemeInfo.
        String[] projection = {columnId, columnUpdateTime, columnSize, columnDownloadTimes, columnInstruction, columnGrade, columnType, columnPackageName, columnName, columnCharged, columnPreviewListThumb, columnPreviewList, columnSequencing, columnCreateTime};
        Uri resultUrl = buildThemesUri("THEMES_INFOS");
        // Rows come back sorted ascending by the sequencing column, and a null cursor simply
        // leaves the returned list empty.
        Cursor cursor = context.getContentResolver().query(resultUrl, projection, null, null, columnSequencing + " asc");
        List<ThemeInfo> able = new ArrayList<ThemeInfo>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ThemeInfo themeInfo = new ThemeInfo();

                themeInfo.setId(cursor.getString(0));
                themeInfo.setUpdateTime(cursor.getLong(1));
                themeInfo.setSize(cursor.getLong(2));
                themeInfo.setDownloadTimes(cursor.getInt(3));
                themeInfo.setInstruction(cursor.getString(4));
                themeInfo.setGrade(cursor.getInt(5));
                themeInfo.setType(cursor.getInt(6));
                themeInfo.setPackageName(cursor.getString(7));
                themeInfo.setName(cursor.getString(8));
                themeInfo.setCharged(cursor.getString(9));
                // Reverses joinStrings: a stored a,b,c becomes {a, b, c}, and an empty stored
                // string becomes a one-element array holding an empty string.
                themeInfo.setPreviewListThumb(cursor.getString(10).split(","));
                themeInfo.setPreviewList(cursor.getString(11).split(","));
                themeInfo.setCreateTime(cursor.getLong(13));

                able.add(themeInfo);
            }
            cursor.close();
        }
        return able;
    }

    /**
     * 根据包名拿到theme
     */
    public ThemeInfo getThemeByPackageName(String packageName) {
        ThemeInfo able = null;
        String[] projection = {columnId, columnUpdateTime, columnSize, columnDownloadTimes, columnInstruction, columnGrade, columnType, columnPackageName, columnName, columnCharged, columnPreviewListThumb, columnPreviewList, columnSequencing, columnCreateTime};
        Uri resultUrl = buildThemesUri("THEMES_INFOS");
        // Exact match on package name. If several rows match, each pass overwrites able, so the
        // last row wins, and with no match the method returns null.
        Cursor cur = context.getContentResolver().query(resultUrl, projection, columnPackageName + "=?", new String[]{packageName}, null);
        while (cur.moveToNext()) {
            able = new ThemeInfo();

            able.setId(cur.getString(0));
            able.setUpdateTime(cur.getLong(1));
            able.setSize(cur.getLong(2));
            able.setDownloadTimes(cur.getInt(3));
            able.setInstruction(cur.getString(4));
            able.setGrade(cur.getInt(5));
            able.setType(cur.getInt(6));
            able.setPackageName(cur.getString(7));
            able.setName(cur.getString(8));
            able.setCharged(cur.getString(9));
            able.setPreviewListThumb(cur.getString(10).split(","));
            able.setPreviewList(cur.getString(11).split(","));
            able.setCreateTime(cur.getLong(13));
        }
        cur.close();
        return able;
    }

    /**
     * 保存主题
     */
    public void saveTheme(ThemeInfo themeInfo) {
        // The delete below removes every row with this package name, leaving at most the newly
        // inserted row for it. That row gets whatever _id the provider assigns, since none is put
        // here.
        String whereClause = columnPackageName + " = ?";
        String[] whereArgs = new String[]{themeInfo.getPackageName()};

        ContentValues contentValues = new ContentValues();
        contentValues.put(columnUpdateTime, themeInfo.getUpdateTime());
        contentValues.put(columnSize, themeInfo.getSize());
        contentValues.put(columnDownloadTimes, Long.valueOf(themeInfo.getDownloadTimes()));
        contentValues.put(columnGrade, themeInfo.getGrade());
        contentValues.put(columnType, themeInfo.getType());
        contentValues.put(columnPackageName, themeInfo.getPackageName());

        contentValues.put(columnName, themeInfo.getName());
        contentValues.put(columnInstruction, themeInfo.getInstruction());
        contentValues.put(columnCharged, themeInfo.getCharged());
        contentValues.put(columnPreviewListThumb, joinStrings(themeInfo.getPreviewListThumb()));
        contentValues.put(columnPreviewList, joinStrings(themeInfo.getPreviewList()));
        contentValues.put(columnCreateTime, themeInfo.getCreateTime());
        Uri resultUrl = buildThemesUri("THEMES_INFOS");
        // 先删除再加
        context.getContentResolver().delete(resultUrl, whereClause, whereArgs);
        // Runs after the delete so the new row never sits beside an older one for the same
        // package.
        context.getContentResolver().insert(resultUrl, contentValues);
    }

    /**
     * 根据id删除theme
     */
    public boolean deleteThemeById(String themeId) {
        // Returns true when the provider reports at least one deleted row. Zero rows, or any
        // exception from the resolver, gives false after the stack trace is printed.
        try {
            String whereClause = columnId + " = ?";
            String[] whereArgs = {themeId};
            Uri resultUrl = buildThemesUri("THEMES_INFOS");
            int count = context.getContentResolver().delete(resultUrl, whereClause, whereArgs);
            return count > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Puts a comma between neighbours and none at the end: {a, b, c} gives a,b,c, a single element
     * gives itself, and an empty array gives an empty string.
     */
    private static String joinStrings(String[] strings) {
        StringBuffer sBuffer = new StringBuffer();
        for(int i = 0; i < strings.length; i++) {
            sBuffer.append(strings[i]);
            if(i + 1 != strings.length) {
                sBuffer.append(",");
            }
        }
        return sBuffer.toString();
    }


    @Override
    public List<String> getPackageNames() {
        // One entry per row, in the provider's default order with duplicates kept; an empty table
        // gives an empty list.
        List<String> able = new ArrayList<String>();
        String[] projection = {columnPackageName};
        Uri resultUrl = buildThemesUri("THEMES_INFOS");
        Cursor cur = context.getContentResolver().query(resultUrl, projection, null, null, null);
        while (cur.moveToNext()) {
            able.add(cur.getString(0));
        }
        cur.close();
        return able;
    }

}
