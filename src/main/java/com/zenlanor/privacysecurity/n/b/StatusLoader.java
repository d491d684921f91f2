/*
 * Queries the server's isopen endpoint in the background and reports a Boolean to a callback on
 * the UI thread. It follows the same steps as AppListLoader without paging: getInstance must store
 * the context first. load then builds the device parameters, calls HttpClientUtil.httpGet and
 * reads the reply's "result" flag through AppListParser.isResultOk.
 */
package com.zenlanor.privacysecurity.n.b;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.zenlanor.privacysecurity.n.DeviceInfo;
import com.zenlanor.privacysecurity.n.a.AppListParser;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public final class StatusLoader {
	StatusCallback callback;
	static Context context;
	private static StatusLoader loader = new StatusLoader();

	private StatusLoader() {
	}

	public static StatusLoader getInstance(Context mContext) {
		context = mContext;
		return loader;
	}

	public final void load(StatusCallback statusCallback) {
		this.callback = statusCallback;
		new AsyncTask() {

			@Override
			protected final void onPreExecute() {
				super.onPreExecute();
			}
			
			@Override
			protected final Object doInBackground(Object[] params) {
				List<BasicNameValuePair> mParams = buildParams();
				String jsonStr = HttpClientUtil.getInstance().httpGet("https://appserver.example/appController.do?isopen", mParams);
				// Every failure maps to false: a null or empty body, the "error" string (which
				// isResultOk cannot parse) or a reply whose result is false.
				if (!(jsonStr == null || "".equals(jsonStr))) {
					return AppListParser.getInstance(context).isResultOk(jsonStr);
				}
				return false;
			}

			@Override
			protected final void onPostExecute(Object object) {
				super.onPostExecute(object);
				// The Boolean is never null here, because doInBackground always returns a boolean.
				statusCallback.onStatusLoaded((Boolean) object);
			}

		}.execute();
	}
	
	/**
	 * The same eight keys as AppListLoader.buildParams without limit and offset; keys and values
	 * are paired by position.
	 */
	public static List<BasicNameValuePair> buildParams() {
		String[] keys = { "countryIso", "language", "versionCode", "channelId", "debug", "androidOS", "phoneORPad", "packageName" };
		String[] values = { 
				DeviceInfo.getCountryIso(context),//country
				DeviceInfo.getLanguage(context),//lanauage
				DeviceInfo.getVersionCode(context) + "",//versionCode
				DeviceInfo.getChannelId(context) + "",//channelid
				"false",//debug?
				Build.VERSION.SDK_INT + "",//SDK_INT
				DeviceInfo.getDeviceType(context) + "",//phone or pad
				context.getPackageName()//packagename
				};
		return HttpClientUtil.getInstance().toNameValuePairs(keys, values);
	}
	
}
