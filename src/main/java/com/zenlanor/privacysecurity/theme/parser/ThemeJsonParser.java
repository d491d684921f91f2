/*
 * Turns one server JSON object into a ThemeInfo. id, name, packageName and previewList are
 * required and throw JSONException when missing. The other fields fall back to defaults: type 1,
 * charged "0", empty instruction, zero counts and times, and a null download URL.
 */
package com.zenlanor.privacysecurity.theme.parser;

import com.zenlanor.privacysecurity.theme.model.ThemeInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads one entry of the theme server's "themeList".
 */
public final class ThemeJsonParser {

    public static ThemeInfo parseTheme(JSONObject json) throws JSONException {
        ThemeInfo theme = new ThemeInfo();
        theme.setId(json.getString("id"));
        theme.setName(json.getString("name"));
        theme.setPackageName(json.getString("packageName"));
        theme.setType(json.optInt("type", 1));
        theme.setDownloadTimes(json.optInt("downloadTimes"));
        theme.setGrade(json.optInt("grade"));
        theme.setSequencing(json.optInt("sequencing"));
        theme.setCharged(json.optString("charged", "0"));
        theme.setSize(json.optLong("size"));
        theme.setInstruction(json.optString("instruction", ""));
        theme.setCreateTime(json.optLong("createTime"));
        theme.setUpdateTime(json.optLong("updateTime"));
        theme.setDownloadUrl(json.optString("downloadUrl", null));
        theme.setPreviewList(toArray(json.getJSONArray("previewList")));
        theme.setPreviewListThumb(toArray(json.optJSONArray("previewListThumb")));
        return theme;
    }

    private static String[] toArray(JSONArray array) throws JSONException {
        // A missing previewListThumb arrives as null and becomes a zero-length array, so the loop
        // never reads from the null array.
        String[] ret = new String[array == null ? 0 : array.length()];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = array.getString(i);
        }
        return ret;
    }
}
