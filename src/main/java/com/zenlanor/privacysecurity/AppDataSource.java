/*
 * A single call that hands the App Lock list's apps to a callback.
 */
package com.zenlanor.privacysecurity;

import com.zenlanor.privacysecurity.model.AppInfo;

/**
 * Source of the installed apps shown in the App Lock list.
 */
public interface AppDataSource {
    void loadApps(DataCallback<AppInfo> callback);
}
