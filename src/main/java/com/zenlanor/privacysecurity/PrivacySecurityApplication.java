/*
 * Application class that holds lists shared between screens (media, themes, wallpapers, theme
 * preview indexes) and starts app-wide setup. The constructor stores the instance in a static
 * field so getAppContext works anywhere in the process. onCreate sets up crash reporting and
 * analytics, then decides whether it runs in the main process by matching the running process name
 * to the package name. In the main process a first launch, with the secret scan not yet recorded,
 * logs new-user events and starts the scan, while later launches log an old-user session; other
 * processes log a service start. A stats session task runs in every process.
 */
package com.zenlanor.privacysecurity;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;

import com.crashlytics.android.Crashlytics;
import com.flurry.android.FlurryAgent;
import com.zenlanor.image.ImageSettings;
import com.zenlanor.privacysecurity.analytics.EventTracker;
import com.zenlanor.privacysecurity.boot.ContextInstaller;
import com.zenlanor.privacysecurity.file.bean.MediaBean;
import com.zenlanor.privacysecurity.o.AnalyticsManager;
import com.zenlanor.privacysecurity.o.StatsDispatcher;
import com.zenlanor.privacysecurity.theme.model.Theme;
import com.zenlanor.privacysecurity.theme.model.ThemeInfo;
import com.zenlanor.privacysecurity.secret.scan.SecretScanner;
import com.zenlanor.privacysecurity.startup.AppInitializer;
import com.zenlanor.privacysecurity.util.AppUtils;
import com.zenlanor.privacysecurity.util.ChannelUtils;
import com.zenlanor.privacysecurity.util.ConfigStore;

import java.util.ArrayList;
import java.util.List;

import io.fabric.sdk.android.Fabric;

public class PrivacySecurityApplication extends Application {
    /**
     * Hand-off slot for the media list shown in PictureViewerActivity; the viewer reads it on
     * create and writes it back when it leaves.
     */
    public List<MediaBean> mediaList;
    public List<ThemeInfo> themes;
    public List<Theme> wallpapers;
    /** The preview pictures chosen in the local theme list, by index. */
    public ArrayList<Integer> index;
    private ImageSettings settings;
    /**
     * Set in the constructor, so it is available before onCreate runs.
     */
    private static Context instance;
    
    public PrivacySecurityApplication() {
		instance = this;
	}
    
    /**
     * Get global application context
     */
    public static Context getAppContext(){
    	return instance;
    }

    public void setIndex(ArrayList<Integer> index) {
        this.index = index;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, on the base context the framework attaches.
        ContextInstaller.install(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());

        AppInitializer.getInstance(this).init();
        EventTracker.init(this);

        // Read before the scan task starts, since that task sets this flag as soon as it runs.
        boolean secretScanned = ConfigStore.getInstance(this).isSecretScanned();

        String packageName = this.getPackageName();
        String currPackageName = null;
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) this
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Finds this process's name by pid; if no entry matches, currPackageName stays null and
        // the process counts as a service process.
        for (RunningAppProcessInfo appProcess : mActivityManager
                .getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                currPackageName = appProcess.processName;
                break;
            }
        }
        // The main process carries the package name; any other name, such as one with a ':'
        // suffix, marks a secondary process.
        final boolean serviceProcess = !packageName.equals(currPackageName);
        if (serviceProcess) {
            new ServiceStartSession(this).start();
        }

        // First launch in the main process only: secretScanned stays false until SecretScanTask
        // has run once.
        if (!secretScanned && !serviceProcess) {
            // first time launch
            EventTracker.sendEvent("New users", "Background", ChannelUtils.getChannelId(this) + "");

            // A/B testing
            if (AppUtils.getPackageInfo(this,
                    "com.cleanmaster.mguard") != null) {
                // Each of the three package checks logs its own event when getPackageInfo returns
                // non-null for that package.
                EventTracker.sendEvent("A/B testing", "Coexisted apps",
                        "com.cleanmaster.mguard");
            }

            if (AppUtils.getPackageInfo(this,
                    "com.cleanmaster.mguard_cn") != null) {
                EventTracker.sendEvent("A/B testing", "Coexisted apps",
                        "com.cleanmaster.mguard_cn");
            }

            if (AppUtils.getPackageInfo(this, "com.cleanmaster.security") != null)
                EventTracker.sendEvent("A/B testing", "Coexisted apps",
                        "com.cleanmaster.security");

            // The session threads and the scan task run off the main thread, so onCreate does not
            // wait on them.
            new NewUserSession(this).start();

            new SecretScanTask(this).execute();

        } else {
        	if(!serviceProcess){    
        		new OldUserSession(this).start();
            }
        }

        // Runs in every process, main or not, after the branch above.
        new StatsSessionTask(this).execute();
    }

    public final ImageSettings getSettings() {
        return settings;
    }

    public final void setSettings(ImageSettings settings) {
        this.settings = settings;
    }

    /** Service process start: one Flurry session with a "Service starts" event and the channel id. */
    static final class ServiceStartSession extends Thread {

        final PrivacySecurityApplication application;

        ServiceStartSession(PrivacySecurityApplication application) {
            this.application = application;
        }

        /**
         * Opens a session, logs the event and waits one second before ending the session; an
         * interrupt only prints the trace, and the session still ends.
         */
        public final void run() {
            FlurryAgent.onStartSession(application, "YOUR_FLURRY_API_KEY");
            FlurryAgent.logEvent("Service starts: " + ChannelUtils.getChannelId(application));
            try {
                Thread.sleep(1 * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            FlurryAgent.onEndSession(application);
        }
    }

    static final class NewUserSession extends Thread {

        final PrivacySecurityApplication application;

        NewUserSession(PrivacySecurityApplication application) {
            this.application = application;
        }

        public final void run() {
            // Uses the static context, which the constructor set to this same application.
            FlurryAgent.onStartSession(
                    PrivacySecurityApplication.getAppContext(),
                    "YOUR_FLURRY_API_KEY");
            FlurryAgent.logEvent("New users: "
                    + ChannelUtils.getChannelId(PrivacySecurityApplication.getAppContext()));
            try {
                Thread.sleep(1 * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            FlurryAgent.onEndSession(PrivacySecurityApplication.getAppContext());
        }
    }

    static final class SecretScanTask extends AsyncTask<Void, Void, Boolean> {

        final PrivacySecurityApplication application;

        SecretScanTask(PrivacySecurityApplication application) {
            this.application = application;
        }

        protected final Boolean doInBackground(Void... params) {
            // Marked before scanning, so even a scan that throws has already set the flag that
            // onCreate checks.
            ConfigStore.getInstance(application).markSecretScanned();
            SecretScanner scanner = new SecretScanner();
            scanner.scan(application);
            return true;
        }

        protected final void onPostExecute(Boolean result) {
            // The result is always true here, so scan_secret is posted after each completed scan,
            // on the main thread.
            if (result)
                EventCenter.getInstance().post("scan_secret");
        }
    }

    /** A later launch of the main process: one Flurry session with an "Old users" event. */
    static final class OldUserSession extends Thread {

        final PrivacySecurityApplication application;

        OldUserSession(PrivacySecurityApplication application) {
            this.application = application;
        }

        public final void run() {
            FlurryAgent.onStartSession(application, "YOUR_FLURRY_API_KEY");
            FlurryAgent.logEvent("Old users: " + ChannelUtils.getChannelId(application));
            try {
                Thread.sleep(1 * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            FlurryAgent.onEndSession(application);
        }
    }

    static final class StatsSessionTask extends AsyncTask<Void, Void, Void> {

        final PrivacySecurityApplication application;

        StatsSessionTask(PrivacySecurityApplication application) {
            this.application = application;
        }

        protected final Void doInBackground(Void... params) {
            // Initializes analytics, flushes pending stats, then starts a session, in that order,
            // on a background thread.
            AnalyticsManager.init(application.getApplicationContext());
            StatsDispatcher.flushPending();
            StatsDispatcher.startSession(application.getApplicationContext());
            return null;
        }
    }
}
