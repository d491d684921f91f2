/*
 * Adds coloured views behind an activity's translucent status and navigation bars. The constructor
 * works out whether the theme or window flags make each bar translucent and builds a
 * SystemBarConfig with the bar sizes. It then adds one hidden view for each translucent bar to the
 * decor view, sized and placed from that config. show makes the status view visible and
 * setTintResource replaces its background. The static qemuMainKeys value, read once by reflection,
 * lets SystemBarConfig override the navigation-bar resource.
 */
package com.zenlanor.privacysecurity.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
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
    /**
     * True when the theme attribute or the window flag asks for a translucent status bar;
     * statusBarView exists only then.
     */
    private boolean translucentStatus;
    private View statusBarView;
    private View navBarView;
    private boolean shown;
    /**
     * Cleared when the device has no navigation bar, so navBarView is created only when there is
     * one.
     */
    private boolean translucentNavigation;

    @TargetApi(19)
    public SystemBarTintManager(Activity activity) {
        Window win = activity.getWindow();
        ViewGroup decorViewGroup = (ViewGroup) win.getDecorView();

        // First, let's see if the theme let's us access the TranslucentStatus
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The two attributes are read in this order, so index 0 is the status flag and index 1
            // the navigation flag.
            TypedArray a = activity.obtainStyledAttributes(new int[] {
                    android.R.attr.windowTranslucentStatus,
                    android.R.attr.windowTranslucentNavigation
            });
            try {
                translucentStatus = a.getBoolean(0, false);
                translucentNavigation = a.getBoolean(1, false);
            } finally {
                // recycle releases the array; it must not be read after this.
                a.recycle();
            }
            WindowManager.LayoutParams winParams = win.getAttributes();
            int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            // A flag set on the window counts even when the theme attribute is false.
            if ((winParams.flags & bits) != 0) {
                translucentStatus = true;
            }
            bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
            if ((winParams.flags & bits) != 0) {
                translucentNavigation = true;
            }
        }

        // The config receives the flags before the navigation flag is cleared below, so its copy
        // can stay true on devices without a navigation bar.
        config = new SystemBarConfig(activity, translucentStatus,
                translucentNavigation);
        if (!config.hasNavigationBar()) {
            translucentNavigation = false;
        }

        if (translucentStatus) {
            statusBarView = new View(activity);
            // Full width at the top, as tall as the status bar. When a translucent navigation bar
            // sits at the right, the right margin keeps this view clear of it.
            LayoutParams layoutParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT, config.getStatusBarHeight());
            layoutParams.gravity = Gravity.TOP;
            if (translucentNavigation && !config.isNavigationAtBottom()) {
                layoutParams.rightMargin = config.getNavigationBarWidth();
            }
            statusBarView.setLayoutParams(layoutParams);
            // Semi-transparent black ARGB colour until setTintResource changes it; hidden until
            // show is called.
            statusBarView.setBackgroundColor(0x99000000);
            statusBarView.setVisibility(View.GONE);
            // Added after the decor view's existing children, so it draws over the content behind
            // the bar.
            decorViewGroup.addView(statusBarView);
        }

        if (translucentNavigation) {
            navBarView = new View(activity);
            LayoutParams layoutParams;
            // A bottom bar gets a full-width view at the bar's height; a side bar gets a
            // full-height view at the bar's width on the right.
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
        // Only the status view is made visible here; navBarView stays GONE.
        if (translucentStatus) {
            statusBarView.setVisibility(View.VISIBLE);
        }
    }

    public final void setTintResource(int res) {
        // Does nothing when the status bar is not translucent, since statusBarView is null then.
        if (translucentStatus) {
            statusBarView.setBackgroundResource(res);
        }
    }

    public final SystemBarConfig getConfig() {
        return config;
    }

    /**
     * Holds the qemu.hw.mainkeys system property, or null below KitKat or when the property cannot
     * be read.
     */
    static String qemuMainKeys;

    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                // SystemProperties is hidden from the public SDK, so get(String) is reached by
                // reflection. Any Throwable leaves the value null.
                Class clzSystemProperties = Class
                        .forName("android.os.SystemProperties");
                // 获取get(String name)函数
                Method f = clzSystemProperties
                        .getDeclaredMethod("get", String.class);
                f.setAccessible(true); // 特别重要，取消安全检查
                qemuMainKeys = (String) f.invoke(null, "qemu.hw.mainkeys");
            } catch (Throwable ex) {
                qemuMainKeys = null;
            }
        }
    }

    /**
     * Sizes of the system bars of the activity's window, and the insets that follow from the
     * translucent flags.
     */
    public static final class SystemBarConfig {
        private final boolean translucentStatus;
        private final boolean translucentNavigation;
        private final int statusBarHeight;
        private final int actionBarHeight;
        private final boolean hasNavigationBar;
        private final int navigationBarHeight;
        private final int navigationBarWidth;
        private final boolean inPortrait;
        private final float smallestWidthDp;

        SystemBarConfig(Activity activity, boolean translucentStatus,
                boolean translucentNavigation) {
            Resources res = activity.getResources();
            inPortrait = res.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
            DisplayMetrics metrics = res.getDisplayMetrics();
            // Smallest screen side in dp; for example, 1080x1920 px at density 3 gives 360.
            smallestWidthDp = Math.min(metrics.widthPixels, metrics.heightPixels) / metrics.density;
            // Read from the platform's own dimension resources by name; a missing name gives 0.
            statusBarHeight = getDimension(res, "status_bar_height");
            TypedValue tv = new TypedValue();
            // The theme's action bar size in pixels, or 0 when the theme does not define it.
            actionBarHeight = activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)
                    ? TypedValue.complexToDimensionPixelSize(tv.data, metrics) : 0;
            hasNavigationBar = hasNavBar(res);
            // Portrait and landscape use different platform dimensions for the bar height. Without
            // a navigation bar, both height and width are 0.
            navigationBarHeight = hasNavigationBar ? getDimension(res,
                    inPortrait ? "navigation_bar_height" : "navigation_bar_height_landscape") : 0;
            navigationBarWidth = hasNavigationBar ? getDimension(res, "navigation_bar_width") : 0;
            this.translucentStatus = translucentStatus;
            this.translucentNavigation = translucentNavigation;
        }

        private static int getDimension(Resources res, String name) {
            int id = res.getIdentifier(name, "dimen", "android");
            // getIdentifier returns 0 for an unknown name, so the > 0 test avoids a lookup with an
            // invalid id.
            return id > 0 ? res.getDimensionPixelSize(id) : 0;
        }

        private static boolean hasNavBar(Resources res) {
            // Without the platform boolean the device is treated as having no navigation bar,
            // whatever the property says.
            int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
            if (id == 0) {
                return false;
            }
            boolean hasNav = res.getBoolean(id);
            // The emulator's qemu.hw.mainkeys overrides the resource: "1" hardware keys, "0" none.
            if ("1".equals(qemuMainKeys)) {
                hasNav = false;
            } else if ("0".equals(qemuMainKeys)) {
                hasNav = true;
            }
            return hasNav;
        }

        public final boolean hasNavigationBar() {
            return hasNavigationBar;
        }

        public final int getStatusBarHeight() {
            return statusBarHeight;
        }

        /** On a phone in landscape the navigation bar sits at the right. */
        public final boolean isNavigationAtBottom() {
            // For example, a 360 dp phone in landscape gives false (bar at the right), while a
            // device 600 dp or wider always gives true.
            return smallestWidthDp >= 600 || inPortrait;
        }

        public final int getNavigationBarHeight() {
            return navigationBarHeight;
        }

        public final int getNavigationBarWidth() {
            return navigationBarWidth;
        }

        /** Top inset of content under a translucent status bar, plus the action bar if asked. */
        public final int getTopInset(boolean withActionBar) {
            // For example, a 75 px status bar and a 168 px action bar give 243 with a translucent
            // status bar and withActionBar true, and 168 without translucency.
            return (translucentStatus ? statusBarHeight : 0) + (withActionBar ? actionBarHeight : 0);
        }
    }
}
