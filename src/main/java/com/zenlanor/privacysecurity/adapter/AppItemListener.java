/*
 * A single callback that AppListAdapter makes when a row is tapped, after the row's icon has been
 * updated.
 */
package com.zenlanor.privacysecurity.adapter;

import com.zenlanor.privacysecurity.model.AppInfo;

/**
 * Told when the user switches an app's lock; app.locked already holds the new state.
 */
public interface AppItemListener {
    void onLockStateChanged(AppInfo app);
}
