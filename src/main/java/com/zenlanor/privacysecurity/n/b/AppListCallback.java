/*
 * Receives a loaded app list, which is null when the request or the parse failed.
 */
package com.zenlanor.privacysecurity.n.b;

import com.zenlanor.privacysecurity.n.AppInfo;

import java.util.List;

public interface AppListCallback {
	public void onAppListLoaded(List<AppInfo> list);
}
