/*
 * A single process-wide receiver that remembers the last orientation. On each configuration
 * broadcast it reads the current orientation, and only when that differs does it pass the new
 * value to the window the manager has on screen, if any.
 */
package com.zenlanor.privacysecurity.window.library;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Watches configuration changes and hands a new orientation to the lock window on screen.
 */
public class ScreenMonitor extends BroadcastReceiver {
    private static ScreenMonitor sInstance;
    private int mOrientation;

    /**
     * The starting orientation is read first, so the first broadcast forwards only a real change.
     */
    private ScreenMonitor(Context context) {
        mOrientation = context.getResources().getConfiguration().orientation;
        // Registered on the application context so the receiver is not tied to the lifetime of the
        // context passed in.
        context.getApplicationContext().registerReceiver(this,
                new IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED));
    }

    public static synchronized ScreenMonitor getIns(Context context) {
        if (sInstance == null) {
            sInstance = new ScreenMonitor(context);
        }
        return sInstance;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int orientation = context.getResources().getConfiguration().orientation;
        // Configuration broadcasts also fire for non-orientation changes; comparing with the
        // stored value filters those out, so portrait to landscape forwards landscape and portrait
        // to portrait does nothing.
        if (orientation != mOrientation) {
            mOrientation = orientation;
            XWindowImpl window = XWindowManagerImpl.getShownWindow();
            if (window != null) {
                window.onConfigurationChanged(orientation);
            }
        }
    }
}
