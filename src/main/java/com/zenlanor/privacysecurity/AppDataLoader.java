/*
 * Lists the apps that have a launcher activity, leaving this app out, sorted by label, and sets
 * each one's locked flag from LockPackageStore. Each loadApps call runs on a new thread and
 * delivers its list on the main thread. The list of labels and icons is cached under this object's
 * lock and dropped by the package added and removed callbacks. The locked flags are read again on
 * every load.
 */
package com.zenlanor.privacysecurity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;

import com.zenlanor.privacysecurity.apps.AppDetector;
import com.zenlanor.privacysecurity.lock.LockPackageStore;
import com.zenlanor.privacysecurity.model.AppInfo;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Loads the launchable apps, other than this one, in the background and marks the locked ones.
 * Labels and icons are kept until a package is added or removed.
 */
public class AppDataLoader implements AppDataSource, AppDetector {
    private static AppDataLoader sInstance;
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private List<AppInfo> cache;

    private AppDataLoader(Context context) {
        this.context = context;
    }

    public static synchronized AppDataSource getInstance(Context context) {
        Context app = context.getApplicationContext();
        // Replaced when given a different application context; otherwise one loader and its cache
        // are shared.
        if (sInstance == null || sInstance.context != app) {
            sInstance = new AppDataLoader(app);
        }
        return sInstance;
    }

    /** The loader created so far, or null. */
    public static synchronized AppDataLoader peekInstance() {
        return sInstance;
    }

    @Override
    public void loadApps(final DataCallback<AppInfo> callback) {
        new Thread() {
            @Override
            public void run() {
                final ArrayList<AppInfo> apps = load();
                // Posted to the main looper, so onDataLoaded runs on the main thread even though
                // the loading did not.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onDataLoaded(apps);
                    }
                });
            }
        }.start();
    }

    private ArrayList<AppInfo> load() {
        List<AppInfo> installed;
        synchronized (this) {
            installed = cache;
        }
        // The query runs outside the lock, so the package callbacks are not held up. Only reading
        // and storing cache are locked.
        if (installed == null) {
            installed = queryInstalled();
            synchronized (this) {
                cache = installed;
            }
        }
        // Locked packages are read fresh each time, so lock changes show without dropping the
        // cached list.
        LockPackageStore store = new LockPackageStore(context);
        store.load();
        Set<String> locked = new HashSet<String>(store.getLockedPackages());
        ArrayList<AppInfo> apps = new ArrayList<AppInfo>();
        for (AppInfo app : installed) {
            // These AppInfo objects are the cached ones, so locked is written onto shared objects
            // and set again by the next load.
            app.locked = locked.contains(app.packageName);
            apps.add(app);
        }
        return apps;
    }

    private List<AppInfo> queryInstalled() {
        PackageManager pm = context.getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> infos = pm.queryIntentActivities(launcher, 0);
        Set<String> seen = new HashSet<String>();
        // Seeding the set with this app's package leaves it out. The set also keeps an app with
        // several launcher activities to a single entry.
        seen.add(context.getPackageName());
        List<AppInfo> apps = new ArrayList<AppInfo>();
        for (ResolveInfo info : infos) {
            String pkg = info.activityInfo.packageName;
            if (seen.add(pkg)) {
                AppInfo app = new AppInfo();
                app.packageName = pkg;
                app.appName = String.valueOf(info.activityInfo.applicationInfo.loadLabel(pm));
                app.icon = info.activityInfo.applicationInfo.loadIcon(pm);
                apps.add(app);
            }
        }
        // Collator orders labels by the current locale's rules instead of by raw char codes; for
        // example, "Éclair" sorts before "Zoo".
        final Collator collator = Collator.getInstance();
        Collections.sort(apps, new Comparator<AppInfo>() {
            @Override
            public int compare(AppInfo a, AppInfo b) {
                return collator.compare(a.appName, b.appName);
            }
        });
        return apps;
    }

    @Override
    public synchronized void onPackageAdded(String packageName) {
        // The next load queries the package manager again.
        cache = null;
    }

    /** Drops the cached list and the removed package's lock entry. */
    @Override
    public void onPackageRemoved(String packageName) {
        synchronized (this) {
            cache = null;
        }
        new LockPackageStore(context).removeLockedApp(packageName);
    }
}
