/*
 * Fetches the theme list from the theme server in the background and reconciles it with locally
 * stored themes. doInBackground fetches once through loadThemes, passes that list to
 * WallpaperManager.syncThemes, then fetches again and returns the second list. loadThemes builds a
 * request URL from the device ID, locale, screen density and channel, and downloads the body with
 * retries. It then checks the response code and parses each themeList entry, marking an entry
 * selected when the provider DAO already lists its package name. A network, JSON or empty-list
 * failure yields null rather than an exception.
 */
package com.zenlanor.privacysecurity.theme;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.zenlanor.privacysecurity.PrivacySecurityApplication;
import com.zenlanor.privacysecurity.theme.model.ThemeInfo;
import com.zenlanor.privacysecurity.theme.parser.ThemeJsonParser;
import com.zenlanor.privacysecurity.theme.manager.WallpaperManager;
import com.zenlanor.privacysecurity.theme.dao.ThemeProviderDao;
import com.zenlanor.privacysecurity.util.ChannelUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取主题的异步线程
 */
public class ThemeJsonAsyncTask extends AsyncTask<Void, Void, List<ThemeInfo>>{
	private static final int MAX_TRY_TIMES = 3;// 重试最大次数
	/**
	 * Set as both the connect timeout and the read timeout, so connecting may wait this long and
	 * so may each blocking read.
	 */
	private static final int TIME_OUT = 6000;// 超时时间 
	private Context context;

	public ThemeJsonAsyncTask(Context context) {
		super();
		this.context = context;
	}
	@Override
	protected final List<ThemeInfo> doInBackground(Void... params) {
		// This first list only feeds syncThemes; when it is null the sync does nothing.
		List<ThemeInfo> ret = loadThemes();
		
		
		
		
		// The singleton is created with this context here; syncThemes itself works only from the
		// context passed to it.
		WallpaperManager.getInstance(context);
		WallpaperManager.syncThemes(context, ret);
		// Fetched again so that selected flags are recomputed from the DAO's package names as they
		// stand after the sync; this result is null if the second request fails.
		return loadThemes();
	}
	
	private ThemeInfo copy(ThemeInfo theme) {
		ThemeInfo ret = new ThemeInfo();
		ret.setId(theme.getId());
		ret.setName(theme.getName());
		ret.setDownloadTimes(theme.getDownloadTimes());
		ret.setGrade(theme.getGrade());
		ret.setSequencing(theme.getSequencing());
		ret.setCharged(theme.getCharged());
		ret.setSize(theme.getSize());
		ret.setPackageName(theme.getPackageName());
		ret.setInstruction(theme.getInstruction());
		ret.setCreateTime(theme.getCreateTime());
		ret.setPreviewList(theme.getPreviewList());
		ret.setSelected(theme.isSelected());
		ret.setType(theme.getType());
		ret.setUpdateTime(theme.getUpdateTime());
		return ret;
	}

	private void copyListArray(List<ThemeInfo> themes) {
		List<ThemeInfo> ncopy = new ArrayList<ThemeInfo>();
		for (int i = 0; i < themes.size(); i++) {
			ThemeInfo temp = new ThemeInfo();
			temp.setId(themes.get(i).getId());
		}
	}

	/**
	 * 获取所有用户主题
	 */
	private List<ThemeInfo> loadThemes() {
		List<ThemeInfo> themes = null;
		String url = getThemeHostUrl();
		url = correctUrl(url);
		System.out.println(url);
		if (url == null) {
			return null;
		}
		String jsonStr = readStringFromUrl(url);
		if (jsonStr == null) {
			return null;
		}
		String code = null;
		JSONObject respJson = null;
		try {
			respJson = new JSONObject(jsonStr);
			code = respJson.getString("code");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any code other than the string "0", including a missing code or an unparsable body, ends
		// the load with null.
		if (respJson == null || !"0".equals(code)) {
			return null;
		}
		JSONArray infos = null;
		try {
			infos = respJson.getJSONArray("themeList");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (infos == null || infos.length() == 0) {
			return null;
		}
		final int length = infos.length();
		themes = new ArrayList<ThemeInfo>();
		ThemeProviderDao dao = new ThemeProviderDao(
				PrivacySecurityApplication.getAppContext());
		// Read once before the loop; an entry is marked selected when its package name appears in
		// this list.
		List<String> packageNames = dao.getPackageNames();
		for (int i = 0; i < length; i++) {
			JSONObject themeJson = null;
			try {
				themeJson = infos.getJSONObject(i);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (themeJson != null) {
				ThemeInfo theme = null;
				try {
					theme = ThemeJsonParser.parseTheme(themeJson);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Entries that fail to parse or have an empty package name are dropped, so the
				// result can be shorter than themeList; an array of only such entries gives an
				// empty list, not null.
				if (theme != null && !TextUtils.isEmpty(theme.getPackageName())) {
					if (packageNames.size() > 0 && packageNames.contains(theme.getPackageName())) {
						theme.setSelected(true);
					}
					themes.add(theme);
				}
			}
		}
		return themes;
	}
	
	/**
	 * 获取主题相应的url
	 */
	private String getThemeHostUrl() {
		// The device's ANDROID_ID is sent as the uid parameter.
		String UID = android.provider.Settings.Secure.getString(PrivacySecurityApplication.getAppContext().getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID);
		// 系统语种
		String language = Locale.getDefault().getLanguage() + "-"
				+ Locale.getDefault().getCountry();
		// 获取屏幕分辨率
		DisplayMetrics dm;  
	    dm = PrivacySecurityApplication.getAppContext().getResources().getDisplayMetrics();
	    int densityDpi = dm.densityDpi;
	    String displaySize=null;
	    // Low, medium and high densities map to "2" and extra-high maps to "1". Any other density
	    // falls through to the check below: for example 480 dpi is above extra-high and gets "1",
	    // while 213 dpi is below it and gets "2".
	    switch(densityDpi){
	        case DisplayMetrics.DENSITY_LOW:
	           displaySize ="2";
	        break;
	        case DisplayMetrics.DENSITY_MEDIUM:
	        	displaySize = "2";
	        break;
	        case DisplayMetrics.DENSITY_HIGH:
	        	displaySize = "2";
	        break;
	        case DisplayMetrics.DENSITY_XHIGH:
	        	displaySize = "1";
	        break; 
	    }
	    if(displaySize==null){
	    	System.out.println("displaySize=="+densityDpi);
	    	if(densityDpi>DisplayMetrics.DENSITY_XHIGH){
	    		displaySize = "1";
	    	}else{
	    		displaySize = "2";
	    	}
	    }
		// 渠道号
		String channelId = "" + ChannelUtils.getChannelId(PrivacySecurityApplication.getAppContext());
		// 拼装url
		StringBuilder sb = new StringBuilder();
		sb.append("https://");
		sb.append("applock.example/app/theme.action");
		sb.append("?");
		sb.append("uid=").append(UID);
		sb.append("&").append("channel=").append(channelId);
		sb.append("&").append("language=").append(language);
		sb.append("&").append("displaySize=").append(displaySize);
		// Only the first page of themes is requested.
		sb.append("&").append("pageNum=").append("1");
		return sb.toString();
	}
	
	/**
	 * 修正URL
	 * @param url
	 */
	private String correctUrl(String url) {
		url = url.trim();
		// Every whitespace character anywhere in the URL is removed, not just at the ends, so a
		// parameter value such as "a b" is sent as "ab".
		url = url.replaceAll("\\s", "");
		return url;
	}
	
	/**
	 * 默认调用，最多重试3次
	 * @param url
	 */
	private String readStringFromUrl(String url) {
		// Starts the attempt counter at 1.
		return readStringFromUrl(1, url);
	}
	
	/**
	 * 从指定url读取stirng，重试3次
	 * @param times
	 * @param url
	 */
	private String readStringFromUrl(int times, String url) {
		URL inUrl = null;
		HttpURLConnection urlConn = null;
		BufferedReader in = null;
		StringBuffer sb = new StringBuffer();
		try {
			inUrl = new URL(url);
			urlConn = (HttpURLConnection) inUrl.openConnection();
			urlConn.setReadTimeout(TIME_OUT);// 毫秒
			urlConn.setConnectTimeout(TIME_OUT);// 毫秒
			in = new BufferedReader(
					new InputStreamReader(urlConn.getInputStream()));
			String line = null;
			// Lines are joined without their line breaks, which leaves the JSON parse unaffected.
			while ((line = in.readLine()) != null) {
				sb.append(line);
			}
			return sb.toString();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The finally block also runs after the successful return above.
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// Reached only after a failed attempt. With times at 1, 2 and 3 it recurses, and a failure
		// at times 4 returns null, so at most four requests are made.
		if (times > MAX_TRY_TIMES) {
			return null;
		} else {
			return readStringFromUrl(times + 1, url);
		}
	}

}
