/*
 * Keeps a snapshot of six ConfigStore values, taken in the constructor, and on each
 * onConfigChanged compares fresh reads with it. Each group that differs is copied into the
 * snapshot before the monitor is called, so a repeated notification with no new values does
 * nothing.
 */
package com.zenlanor.privacysecurity.monitor;

import android.text.TextUtils;

import com.zenlanor.privacysecurity.util.ConfigStore;

/**
 * Hands setting changes to the running monitor: lock type and theme pick the window class again,
 * the delay setting resets the exit time, the on/off switch starts or stops polling, and a new
 * disguise drops the cached windows.
 */
public class ProviderObserver {
    private final MonitorImpl monitor;
    private int type;
    private String theme;
    private boolean allow;
    private long exitTime;
    private boolean open;
    private int disguise;

    public ProviderObserver(MonitorImpl monitor) {
        this.monitor = monitor;
        // monitor.mContext must already be set when the observer is built, because the snapshot is
        // read here.
        ConfigStore store = ConfigStore.getInstance(monitor.mContext);
        type = store.getUpdateLevel();
        theme = store.getThemePackageName();
        allow = store.isAllow();
        exitTime = store.getExitTime();
        open = store.isOpen();
        disguise = store.getDisguiseType();
    }

    /** Called by ProviderHub after any setting is written; acts on the values that changed. */
    public void onConfigChanged() {
        ConfigStore store = ConfigStore.getInstance(monitor.mContext);
        int newType = store.getUpdateLevel();
        String newTheme = store.getThemePackageName();
        // TextUtils.equals treats two nulls as equal, so a theme that stays unset does not trigger
        // a reload.
        if (newType != type || !TextUtils.equals(newTheme, theme)) {
            type = newType;
            theme = newTheme;
            monitor.mCurrentType = newType;
            monitor.getViewClass();
        }
        boolean newAllow = store.isAllow();
        long newExitTime = store.getExitTime();
        // allow and exitTime share one reaction, so a change to either or both calls
        // onExitTimeChange once.
        if (newAllow != allow || newExitTime != exitTime) {
            allow = newAllow;
            exitTime = newExitTime;
            monitor.onExitTimeChange();
        }
        boolean newOpen = store.isOpen();
        if (newOpen != open) {
            open = newOpen;
            // Switching on calls open alone; switching off calls close and then remove.
            if (newOpen) {
                monitor.open();
            } else {
                monitor.close();
                monitor.remove();
            }
        }
        int newDisguise = store.getDisguiseType();
        if (newDisguise != disguise) {
            disguise = newDisguise;
            monitor.cleanCache();
        }
    }
}
