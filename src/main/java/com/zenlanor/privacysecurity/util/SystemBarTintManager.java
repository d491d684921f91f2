package com.zenlanor.privacysecurity.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.res.TypedArray;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout.LayoutParams;

import java.lang.reflect.Method;

/**
 * 根据系统来设置一下背景颜色
 * 
 */

public final class SystemBarTintManager {

    private final SystemBarConfig config;
    private boolean translucentStatus;
    private View statusBarView;
    private View navBarView;
    private boolean shown;
    private boolean translucentNavigation;

    /**
     * Below API 19 both flags stay false, so no tint views are added.
     */
    @TargetApi(19)
    public SystemBarTintManager(Activity activity) {
        Window win = activity.getWindow();
        ViewGroup decorViewGroup = (ViewGroup) win.getDecorView();

        // First, let's see if the theme let's us access the TranslucentStatus
        if (Build.VERSION.SDK_INT >= 19) {
            TypedArray a = activity.obtainStyledAttributes(new int[] {
                    android.R.attr.windowTranslucentStatus,
                    android.R.attr.windowTranslucentNavigation
            });
            try {
                // Theme attributes are read first. The window flags below can only turn a flag on,
                // never off.
                translucentStatus = a.getBoolean(0, false);
                translucentNavigation = a.getBoolean(1, false);
            } finally {
                a.recycle();
            }
            WindowManager.LayoutParams winParams = win.getAttributes();
            int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            if ((winParams.flags & bits) != 0) {
                translucentStatus = true;
            }
            bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
            if ((winParams.flags & bits) != 0) {
                translucentNavigation = true;
            }
        }

        // Built with the flags before navigation is cleared for a device without a navigation bar.
        config = new SystemBarConfig(activity, translucentStatus,
                translucentNavigation, (byte) 0);
        if (!config.hasNavigationBar()) {
            translucentNavigation = false;
        }

        if (translucentStatus) {
            statusBarView = new View(activity);
            LayoutParams layoutParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT, config.getStatusBarHeight());
            layoutParams.gravity = Gravity.TOP;
            // With the navigation bar on the side, this margin keeps the status tint from covering
            // it.
            if (translucentNavigation && !config.isNavigationAtBottom()) {
                layoutParams.rightMargin = config.getNavigationBarWidth();
            }
            statusBarView.setLayoutParams(layoutParams);
            // Black at alpha 0x99, about 60% opaque (153/255).
            statusBarView.setBackgroundColor(0x99000000);
            // Views start hidden, and show() reveals only the status view.
            statusBarView.setVisibility(View.GONE);
            decorViewGroup.addView(statusBarView);
        }

        if (translucentNavigation) {
            navBarView = new View(activity);
            LayoutParams layoutParams;
            if (config.isNavigationAtBottom()) {
                layoutParams = new LayoutParams(
                        LayoutParams.MATCH_PARENT, config.getNavigationBarHeight());
                layoutParams.gravity = Gravity.BOTTOM;
            } else {
                layoutParams = new LayoutParams(
                        config.getNavigationBarWidth(),
                        LayoutParams.MATCH_PARENT);
                layoutParams.gravity = Gravity.RIGHT;
            }
            navBarView.setLayoutParams(layoutParams);
            navBarView.setBackgroundColor(0x99000000);
            navBarView.setVisibility(View.GONE);
            decorViewGroup.addView(navBarView);
        }

    }

    public final void show() {
        shown = true;
        if (translucentStatus) {
            statusBarView.setVisibility(View.VISIBLE);
        }
    }

    public final void setTintResource(int res) {
        // Does nothing when status tint is off, since statusBarView is then null.
        if (translucentStatus) {
            statusBarView.setBackgroundResource(res);
        }
    }

    public final SystemBarConfig getConfig() {
        return config;
    }

    /**
     * Left null below API 19 or when the SystemProperties lookup fails for any reason.
     */
    static String qemuMainKeys;

    static {
        if (Build.VERSION.SDK_INT >= 19) {
            try {
                Class clzSystemProperties = Class
                        .forName("android.os.SystemProperties");
                // 获取get(String name)函数
                Method f = clzSystemProperties
                        .getDeclaredMethod("get", String.class);
                // Needed because android.os.SystemProperties is a hidden class reached through
                // reflection.
                f.setAccessible(true); // 特别重要，取消安全检查
                qemuMainKeys = (String) f.invoke(null, "qemu.hw.mainkeys");
            } catch (Throwable ex) {
                qemuMainKeys = null;
            }
        }
    }

}
