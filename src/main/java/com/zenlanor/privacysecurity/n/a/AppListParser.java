/*
 * Turns the server's JSON reply into AppInfo objects or a yes/no flag. Both methods parse the
 * whole string as a JSONObject and require a boolean "result" key. getInstance stores the static
 * context, but neither method reads it. Callers reach the static methods through
 * getInstance(context).
 */
package com.zenlanor.privacysecurity.n.a;

import android.content.Context;
import android.text.TextUtils;

import com.zenlanor.privacysecurity.n.AppInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AppListParser {
	private static Context context;
	private static AppListParser parser = new AppListParser();
	
	private AppListParser() {}
	
	public static AppListParser getInstance(Context mContext){
		context = mContext;
		return parser;
	}
	
	/**
	 * Returns null when result is false, or when the JSON is malformed or lacks a boolean
	 * "result". Returns an empty list when result is true but "data" is absent or not an array.
	 * Example: {"result":true,"data":[{"packageName":"a"}]} yields an empty list, because
	 * downloadPath is empty.
	 */
	public static List<AppInfo> parseAppList(String jsonStr) {
		List<AppInfo> apps = new ArrayList<AppInfo>();
		try {
			JSONObject jObject = new JSONObject(jsonStr);
			boolean result = jObject.getBoolean("result");
			if (result) {
				if (jObject.optJSONArray("data") != null) {
					JSONArray jArray = jObject.optJSONArray("data");
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject jsonObj = jArray.optJSONObject(i);
						// Entries that are not objects, or whose packageName or downloadPath is
						// missing or empty, are skipped rather than failing the whole list.
						if (jsonObj != null && !TextUtils.isEmpty(jsonObj.optString("packageName")) && !TextUtils.isEmpty(jsonObj.optString("downloadPath"))) {
							AppInfo app = new AppInfo();
							app.setName(jsonObj.optString("name"));
							app.setPackageName(jsonObj.optString("packageName"));
							app.setDescription(jsonObj.optString("describetion"));
							// iconPath is treated as relative and prefixed with the server base;
							// an absent iconPath still yields the bare prefix.
							app.setIconUrl("https://appserver.example/"
									+ jsonObj.optString("iconPath"));
							app.setDownloadPath(jsonObj.optString("downloadPath"));
							app.setVersionName(jsonObj.optString("versionName"));
							app.setVersionCode(jsonObj.optLong("versionCode"));
							app.setChannel(jsonObj.optInt("channel"));
							app.setMarket(jsonObj.optInt("market"));
							apps.add(app);
						}
					}
				}
				return apps;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * True only when the JSON parses and "result" is boolean true; a parse error, a missing key or
	 * false all give false.
	 */
	public static boolean isResultOk(String jsonStr) {
		try {
			JSONObject jObject = new JSONObject(jsonStr);
			boolean result = jObject.getBoolean("result");
			if (result) {
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
}
