package com.zenlanor.privacysecurity;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.zenlanor.image.ImageSettings;
import com.zenlanor.privacysecurity.analytics.EventTracker;
import com.zenlanor.privacysecurity.boot.ContextInstaller;
import com.zenlanor.privacysecurity.file.bean.MediaBean;
import com.zenlanor.privacysecurity.theme.model.Theme;
import com.zenlanor.privacysecurity.theme.model.ThemeInfo;
import com.zenlanor.privacysecurity.startup.AppInitializer;
import com.zenlanor.privacysecurity.util.AppUtils;
import com.zenlanor.privacysecurity.util.ChannelUtils;
import com.zenlanor.privacysecurity.util.ConfigStore;

import java.util.ArrayList;
import java.util.List;

import io.fabric.sdk.android.Fabric;

public class PrivacySecurityApplication extends Application {
    public List<MediaBean> mediaList;
    public List<ThemeInfo> themes;
    public List<Theme> wallpapers;
    /** The preview pictures chosen in the local theme list, by index. */
    public ArrayList<Integer> index;
    private ImageSettings settings;
    private static Context instance;
    
    /**
     * Set in the constructor, so getAppContext works before onCreate runs.
     */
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
        // attachBaseContext runs before onCreate, so this install comes before any other startup
        // work.
        ContextInstaller.install(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());

        AppInitializer.getInstance(this).init();
        EventTracker.init(this);

        boolean secretScanned = ConfigStore.getInstance(this).isSecretScanned();

        String packageName = this.getPackageName();
        String currPackageName = null;
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) this
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Finds this process's name by matching its pid. If no entry matches, the name stays null.
        for (RunningAppProcessInfo appProcess : mActivityManager
                .getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                currPackageName = appProcess.processName;
                break;
            }
        }
        // Any process whose name differs from the package name counts as a service process,
        // including the no-match case above.
        final boolean serviceProcess = !packageName.equals(currPackageName);
        if (serviceProcess) {
            new PrivacySecurityApplication$1(this).start();
        }

        // First-launch work runs only in the main process and only until the scan flag is set. The
        // flag is set in the background task below, so later launches take the else branch.
        if (!secretScanned && !serviceProcess) {
            // first time launch
            EventTracker.sendEvent("New users", "Background", ChannelUtils.getChannelId(this) + "");

            // A/B testing
            if (AppUtils.getPackageInfo2(this,
                    "com.cleanmaster.mguard") != null) {
                EventTracker.sendEvent("A/B testing", "Coexisted apps",
                        "com.cleanmaster.mguard");
            }

            if (AppUtils.getPackageInfo2(this,
                    "com.cleanmaster.mguard_cn") != null) {
                EventTracker.sendEvent("A/B testing", "Coexisted apps",
                        "com.cleanmaster.mguard_cn");
            }

            if (AppUtils.getPackageInfo2(this, "com.cleanmaster.security") != null)
                EventTracker.sendEvent("A/B testing", "Coexisted apps",
                        "com.cleanmaster.security");

            new PrivacySecurityApplication$2(this).start();

            new PrivacySecurityApplication$3(this).execute(new Void[0]);

        } else {
        	if(!serviceProcess){    
        		new PrivacySecurityApplication$4(this).start();
            }
        }

        // Runs in every process on every start.
        new PrivacySecurityApplication$5(this).execute(new Void[0]);
    }

    public final ImageSettings getSettings() {
        return settings;
    }

    public final void setSettings(ImageSettings settings) {
        this.settings = settings;
    }
}
