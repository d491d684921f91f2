/*
 * Keeps app and theme records in step with package installs, removals and updates. Every broadcast
 * marks the app list changed, additions and removals go to the AppDetector, and removals also go
 * to ThemeCleaner.
 */
package com.zenlanor.privacysecurity.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.zenlanor.privacysecurity.apps.AppDetector;
import com.zenlanor.privacysecurity.apps.AppDetectorFactory;
import com.zenlanor.privacysecurity.theme.manager.ThemeCleaner;
import com.zenlanor.privacysecurity.util.ConfigStore;

public class InstallRecevier extends BroadcastReceiver {
	/**
	 * Holds the theme package cleared by the last removal, or "" otherwise. It lives only in this
	 * process's memory, so it is lost if the process ends before the matching replace.
	 */
	public static String removedPackageName = "";
	@Override
	public void onReceive(Context context, Intent intent) {
		AppDetector detector = AppDetectorFactory.getDetector();
		String packageName = intent.getData().getSchemeSpecificPart();
		ConfigStore.getInstance(context).markAppChanged();
		if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
			detector.onPackageAdded(packageName);
		} else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
			detector.onPackageRemoved(packageName);
			try {
				ThemeCleaner themeCleaner = ThemeCleaner.getInstance(context);
				themeCleaner.onPackageRemoved(packageName);
				// An update sends REMOVED before REPLACED, so the current theme is cleared here
				// and restored in the REPLACED branch, which then ends the current process.
				if(ConfigStore.getInstance(context).getThemePackageName().equals(packageName)) {
					ConfigStore.getInstance(context).setThemePackageName("");
					removedPackageName = packageName;
				} else {
					removedPackageName = "";
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if(intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED)) {
			if(packageName.equals(removedPackageName)) {
				ConfigStore.getInstance(context).setThemePackageName(removedPackageName);
				Process.killProcess(Process.myPid());
			}
		}
	}
}
