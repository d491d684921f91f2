/*
 * Holds the steps and static state the lock tests share: fake apps registered with the
 * package-manager shadow, a faked foreground app through usage stats, main-looper ticks for the
 * monitor's polling, and lookup of the lock window among the window manager's views. Tests call
 * reset first, then installApp and front, start the service, and then alternate front and tick
 * before reading lockWindow.
 */
package com.zenlanor.privacysecurity.lockservice;

import static org.robolectric.Shadows.shadowOf;

import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;

import com.zenlanor.privacysecurity.PasswordsTestSupport;
import com.zenlanor.privacysecurity.monitor.MonitorImpl;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

/** Shared steps of the lock tests: fake apps, the app in front, polling ticks, the lock window. */
final class LockTestSupport {
    static final String BANK = "com.example.bank";
    static final String HOME = "com.example.home";
    /**
     * The last time-used stamp handed out; reset never clears it, so stamps keep rising across
     * tests in the same run.
     */
    private static long lastUsed;

    static void reset() {
        PasswordsTestSupport.resetStores();
        // Drops the static engine left by an earlier test.
        MonitorImpl.mMonitorEng = null;
    }

    static void installApp(Context context, String pkg, String label, String category) {
        ApplicationInfo info = new ApplicationInfo();
        info.packageName = pkg;
        // The non-localized label is the name tests later expect in on-screen text, such as
        // "Unfortunately, Bank has stopped."
        info.nonLocalizedLabel = label;
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = pkg;
        packageInfo.applicationInfo = info;
        shadowOf(context.getPackageManager()).installPackage(packageInfo);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(main);
        // MAIN with the given category plus DEFAULT lets the activity be found as a launcher entry
        // or as the home app; implicit intent resolution requires DEFAULT.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(category);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    /** Makes pkg the most recently used app, as UsageStatsManager reports the foreground app. */
    static void front(Context context, String pkg) {
        long now = System.currentTimeMillis();
        // Keeps stamps strictly increasing even when the clock has not moved: if now reads 1000
        // twice, the stamps are 1000 and then 1001.
        lastUsed = Math.max(lastUsed + 1, now);
        ShadowUsageStatsManager usm = shadowOf((UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE));
        // The interval runs from 100 ms before now to ten minutes after, so it still covers
        // queries made many ticks later.
        usm.addUsageStats(UsageStatsManager.INTERVAL_BEST, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                .setPackageName(pkg).setFirstTimeStamp(now - 100).setLastTimeStamp(now + 600000)
                .setLastTimeUsed(lastUsed).build());
    }

    /** Runs n polling ticks of the monitor (at most 300 ms each). */
    static void tick(int n) {
        // Runs every task due within 300 times n ms; tick(3) advances 900 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300L * n));
    }

    /** The root view of the lock window on screen, or null. */
    static View lockWindow(Context context) {
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE))).getViews();
        for (View view : views) {
            // Only the lock window's layout holds the parent id, which sets it apart from any
            // other view on screen.
            if (view.findViewById(com.dolphin.locx.R.id.parent) != null) {
                return view;
            }
        }
        return null;
    }
}
