/*
 * Fetches one page of the app list in the background and hands it to a callback on the UI thread.
 * getInstance stores the context that buildParams reads, so it must be called before load. load
 * starts an AsyncTask that builds the query, calls HttpClientUtil.httpGet and parses the reply
 * with AppListParser. The result is cached in the static cachedApps shared by all callers.
 */
package com.zenlanor.privacysecurity.n.b;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.zenlanor.privacysecurity.n.AppInfo;
import com.zenlanor.privacysecurity.n.DeviceInfo;
import com.zenlanor.privacysecurity.n.a.AppListParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public final class AppListLoader {
	/**
	 * Set to an empty list by getInstance, then replaced by each load's parse result, which can be
	 * null.
	 */
	static List<AppInfo> cachedApps;
	AppListCallback callback;

	static Context context;
	private static AppListLoader loader = new AppListLoader();

	private AppListLoader() {
	}

	public static AppListLoader getInstance(Context mContext) {
		context = mContext;
		if (cachedApps == null) {
			cachedApps = new ArrayList<AppInfo>();
		}
		return loader;
	}

	/**
	 * limit and offset are passed as the AsyncTask arguments in that order and become the last two
	 * query parameters.
	 */
	public final void load(AppListCallback appListCallback, int limit, int offset) {
		this.callback = appListCallback;
		new AsyncTask() {

			@Override
			protected final void onPreExecute() {
				super.onPreExecute();
			}
			
			@Override
			protected final Object doInBackground(Object[] params) {
				List<BasicNameValuePair> mParams = buildParams((Integer[]) params);
				String jsonStr = HttpClientUtil.getInstance().httpGet("https://appserver.example/appController.do?listforjson", mParams);
				// A null or empty body (a non-200 reply) skips parsing and yields null. The
				// "error" string from a failed request is non-empty, so it reaches the parser,
				// which cannot read it as JSON and returns null.
				if (!(jsonStr == null || "".equals(jsonStr))) {
					cachedApps = AppListParser.getInstance(context).parseAppList(jsonStr);
					return cachedApps;
				}
				return null;
			}

			@Override
			protected final void onPostExecute(Object object) {
				super.onPostExecute(object);
				// Uses the captured parameter rather than the callback field, so a later load that
				// overwrites the field does not redirect this task's result.
				appListCallback.onAppListLoaded((List<AppInfo>) object);
			}

		}.execute(new Integer[]{limit, offset});
	}
	
	/**
	 * keys and values are matched by position, so both arrays must keep the same order and length
	 * or toNameValuePairs throws.
	 */
	public static List<BasicNameValuePair> buildParams(Integer[] pageArgs) {
		String[] keys = { "countryIso", "language", "versionCode", "channelId", "debug", "androidOS", "phoneORPad", "packageName", "limit", "offset" };
		String[] values = { 
				DeviceInfo.getCountryIso(context),//country
				DeviceInfo.getLanguage(context),//lanauage
				DeviceInfo.getVersionCode(context) + "",//versionCode
				DeviceInfo.getChannelId(context) + "",//channelid
				"false",//debug?
				Build.VERSION.SDK_INT + "",//SDK_INT
				DeviceInfo.getDeviceType(context) + "",//phone or pad
				context.getPackageName(),//packagename
				"" + pageArgs[0],//limit
				"" + pageArgs[1]//offset
				};
		return HttpClientUtil.getInstance().toNameValuePairs(keys,values);
	}
	
}
