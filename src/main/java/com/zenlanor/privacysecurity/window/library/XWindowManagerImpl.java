/*
 * Keeps one window instance per window class and at most one window on screen. show builds a
 * window by reflection on first use and runs onCreate once. It runs onStart on every show, and
 * adds the root through WindowManager only when nothing is shown yet. remove detaches the shown
 * root but keeps the instance cached, while cleanCache also drops every cached instance. The
 * static instance lets ScreenMonitor find the shown window.
 */
package com.zenlanor.privacysecurity.window.library;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Creates, caches and shows the lock windows. MonitorImpl reaches it by reflection, so a theme
 * APK can bring its own copy.
 */
public class XWindowManagerImpl implements IXWindowManager {
    private static XWindowManagerImpl sInstance;
    private final Context mContext;
    private final WindowManager mWindowManager;
    private final Map<Class<?>, XWindowImpl> mCache = new HashMap<Class<?>, XWindowImpl>();
    private XWindowImpl mShown;

    private XWindowManagerImpl(Context context) {
        mContext = context;
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public static synchronized XWindowManagerImpl getWindowManager(Context context) {
        // A call with a different context creates a fresh manager, whose cache and shown window
        // start empty.
        if (sInstance == null || sInstance.mContext != context) {
            sInstance = new XWindowManagerImpl(context);
        }
        return sInstance;
    }

    /** The window on screen in this class loader's manager, or null. */
    static synchronized XWindowImpl getShownWindow() {
        return sInstance == null ? null : sInstance.mShown;
    }

    @Override
    public void show(Intent intent, Class<?> cls, Object owner, Object pwdManager) {
        // Extras may be null; an empty Bundle lets windows read arguments without null checks.
        Bundle args = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        XWindowImpl window = mCache.get(cls);
        try {
            if (window == null) {
                // Window classes need a (Context, Object, Object) constructor. If that constructor
                // is missing or it or onCreate throws, the error is printed and show returns with
                // nothing shown and nothing cached.
                window = (XWindowImpl) cls.getConstructor(Context.class, Object.class, Object.class)
                        .newInstance(mContext, owner, pwdManager);
                window.mManager = this;
                window.onCreate(args);
                mCache.put(cls, window);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // Showing a different class detaches the current one first; showing the same class again
        // skips removal, so its view stays attached and only onStart reruns.
        if (mShown != null && mShown != window) {
            remove();
        }
        window.onStart(args);
        // mShown is still set only when this same window is already on screen, so addView is never
        // called twice for one view.
        if (mShown == null) {
            mWindowManager.addView(window.mView, buildParams());
            window.mView.requestFocus();
            mShown = window;
        }
    }

    private static WindowManager.LayoutParams buildParams() {
        // From Android O on, overlays must use TYPE_APPLICATION_OVERLAY; older versions use
        // TYPE_PHONE.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        // The only flag is FLAG_LAYOUT_IN_SCREEN, so the full-screen window stays focusable and
        // receives key input such as BACK.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                type, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.TRANSLUCENT);
        params.screenOrientation = android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        return params;
    }

    @Override
    public boolean bShow() {
        return mShown != null;
    }

    @Override
    public void remove() {
        if (mShown != null) {
            try {
                // removeView throws IllegalArgumentException for a view that is not attached;
                // mShown is cleared either way, so later shows add the view again.
                mWindowManager.removeView(mShown.mView);
            } catch (IllegalArgumentException e) {
                // already detached
            }
            mShown = null;
        }
    }

    @Override
    public void cleanCache() {
        // Detaches first, so the shown view does not stay on screen after its instance is dropped.
        remove();
        mCache.clear();
    }
}
