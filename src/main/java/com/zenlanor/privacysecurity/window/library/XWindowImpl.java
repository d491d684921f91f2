/*
 * Base for lock windows that are not Activities. The constructor builds one FrameLayout root that
 * catches BACK, subclasses inflate their layout into it, and the manager attaches that root to the
 * screen. The manager drives the lifecycle: onCreate runs once when the window is built and
 * onStart on every show; ScreenMonitor calls onConfigurationChanged. finish asks the manager to
 * detach the root, and callOwner reports results to the monitor by reflection, because the
 * monitor's type is not known here.
 */
package com.zenlanor.privacysecurity.window.library;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.lang.reflect.Method;

/**
 * A full-screen, Activity-like window that XWindowManagerImpl adds through WindowManager. mView is
 * a fixed root that stays attached; setContentView replaces its children.
 */
public class XWindowImpl {
    protected Context mContext;
    protected View mView;
    /** The monitor that asked for the window (MonitorImpl, possibly from another class loader). */
    protected Object mOwner;
    /** The password manager handed over with the window. */
    protected Object mConfigInfo;
    /**
     * Set by the manager right after construction; while it is null, finish does nothing.
     */
    XWindowManagerImpl mManager;

    public XWindowImpl(Context context, Object owner, Object configInfo) {
        mContext = context;
        mOwner = owner;
        mConfigInfo = configInfo;
        // An anonymous subclass, so key events reaching the window can be intercepted before its
        // children see them.
        FrameLayout root = new FrameLayout(context) {
            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                // The window is no Activity: BACK leaves the locked app for the home screen.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    // Only key-up goes home; key-down is consumed too by the return below, so BACK
                    // never reaches the child views.
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        Intent home = new Intent(Intent.ACTION_MAIN);
                        home.addCategory(Intent.CATEGORY_HOME);
                        // NEW_TASK is needed because the launch goes through mContext, which need
                        // not be an Activity.
                        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(home);
                    }
                    return true;
                }
                return super.dispatchKeyEvent(event);
            }
        };
        // Focusable in touch mode so the root can take focus once added and receive key events,
        // BACK included.
        root.setFocusableInTouchMode(true);
        mView = root;
    }

    public void onCreate(Bundle arguments) {
    }

    /** Called each time the window is shown, with the arguments of that show. */
    public void onStart(Bundle arguments) {
        // Runs on every show, so a cached window re-shown after a rotation lays itself out for the
        // current orientation.
        initViewOrientation();
    }

    /** Hook for orientation-dependent layout, run on each start. */
    protected void initViewOrientation() {
    }

    public void onConfigurationChanged(int orientation) {
    }

    public void setContentView(int layoutResId) {
        ViewGroup root = (ViewGroup) mView;
        // Clearing first makes a second call replace the layout rather than stack a new one over
        // it.
        root.removeAllViews();
        // attachToRoot is true, so the inflated views hang directly under the root and mView stays
        // the view that is attached to the window.
        LayoutInflater.from(mContext).inflate(layoutResId, root, true);
    }

    public View findViewById(int id) {
        return mView.findViewById(id);
    }

    public Context getApplicationContext() {
        return mContext.getApplicationContext();
    }

    public void startActivity(Intent intent) {
        mContext.startActivity(intent);
    }

    /** Removes the window from the screen; the manager keeps it for the next show. */
    public void finish() {
        if (mManager != null) {
            mManager.remove();
        }
    }

    /** Calls owner.method(pkgName), e.g. MonitorImpl.unlock or detectFailed. */
    public void callOwner(String method, String pkgName) {
        if (mOwner == null) {
            return;
        }
        try {
            // Looked up by name on the owner's runtime class with one String parameter, which
            // works across class loaders; any lookup or call failure is printed and swallowed, so
            // a missing method makes the call a no-op.
            Method m = mOwner.getClass().getMethod(method, String.class);
            m.invoke(mOwner, pkgName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
