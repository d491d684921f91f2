/*
 * Plain data holder for one app entry from the server list; AppListParser fills every field
 * through the setters, and callers read them back. Only some fields have getters: channel,
 * versionCode and versionName can be set but not read here. getUrl and getCategory return
 * downloadPath and market again under other names.
 */
package com.zenlanor.privacysecurity.n;

public final class AppInfo {

	private String name;
	private String packageName;
	private String description;
	private String iconUrl;
	private String downloadPath;
	private String versionName;
	/**
	 * Set from optLong on "versionCode", so a missing or non-numeric value leaves 0.
	 */
	private long versionCode;
	private int channel;
	private int market;

	public final int getMarket() {
		return market;
	}

	public final void setMarket(int market) {
		this.market = market;
	}

	public final String getDownloadPath() {
		return downloadPath;
	}

	public final void setDownloadPath(String downloadPath) {
		this.downloadPath = downloadPath;
	}

	public final void setChannel(int channel) {
		this.channel = channel;
	}

	public final void setVersionCode(long versionCode) {
		this.versionCode = versionCode;
	}

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getPackageName() {
		return packageName;
	}

	public final void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public final String getDescription() {
		return description;
	}

	public final void setDescription(String description) {
		this.description = description;
	}

	public final String getIconUrl() {
		return iconUrl;
	}

	public final void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public final void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	/** The app's link: its download path. */
	public final String getUrl() {
		return downloadPath;
	}

	/** Which store opens the app: the market field. */
	public final int getCategory() {
		return market;
	}

}
