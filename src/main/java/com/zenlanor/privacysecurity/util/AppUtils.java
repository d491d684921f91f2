/*
 * Static helpers that query the package manager and open a share chooser. getPackageInfo and
 * isPackageInstalled turn a missing package into null or false instead of an exception.
 * isMobogenieUsable chains the installed check with a version check on the same package name.
 * isPackageInstalled takes the application-wide context from PrivacySecurityApplication, while the
 * other methods use the context they are given.
 */
package com.zenlanor.privacysecurity.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.zenlanor.privacysecurity.PrivacySecurityApplication;
import com.dolphin.locx.R;

/**
 * 应用相关工具
 */
public final class AppUtils {
    /**
     * 获取包信息
     * 
     * @param context
     * @param packageName
     * @return 如果包不存在，那么，返回null
     */
    public static PackageInfo getPackageInfo(final Context context,
            final String packageName) {
        // Stays null for a null context, a null or empty name, or any exception from the package
        // manager, so callers must test the result for null. GET_GIDS asks for the group ids to be
        // filled in.
        PackageInfo packageInfo = null;
        if (null != context && !TextUtils.isEmpty(packageName)) {
            try {
                packageInfo = context.getPackageManager().getPackageInfo(
                        packageName, PackageManager.GET_GIDS);
            } catch (Exception e) {
                // 包不存在时返回null
            }
        }
        return packageInfo;
    }

    private static boolean isPackageInstalled(String packageName) {
        boolean isPackage = false;
        if (!TextUtils.isEmpty(packageName)) {
            // Uses the application context rather than a caller's context. getPackageGids throws
            // NameNotFoundException for an absent package, which leaves the result false.
            PackageManager pm = PrivacySecurityApplication.getAppContext()
                    .getPackageManager();
            try {
                pm.getPackageGids(packageName);
                isPackage = true;
            } catch (PackageManager.NameNotFoundException e1) {
                e1.printStackTrace();
            }
        }
        return isPackage;
    }

    /** 分享应用 */
    public static void shareApp(final Context context) {
        // Plain-text send intent. Subject, body and chooser title come from string resources, and
        // the body gets a download address appended on a new line.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(
                Intent.EXTRA_SUBJECT,
                context.getResources()
                        .getString(R.string.share_subject));
        shareIntent.putExtra(
                Intent.EXTRA_TEXT,
                context.getResources().getString(
                        R.string.share_content)
                        + "\nhttp://download.app.example/downloads/apk/LOCX.apk");
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Wrapping the intent in a chooser makes the user pick a target each time. When no
        // activity can handle it, the exception is only logged.
        try {
            context.startActivity(Intent
                    .createChooser(
                            shareIntent,
                            context.getResources().getString(
                                    R.string.share_title)));
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
        }
    }

    private static boolean isMobogenieNewVersion(Context appContext) {
        boolean result = false;
        try {
            PackageInfo packageInfo = appContext.getPackageManager()
                    .getPackageInfo("com.mobogenie", 0);
            int versionCode = packageInfo.versionCode;
            // Any installed version code above 200 counts as new; 200 itself, or an absent
            // package, gives false.
            if (versionCode > 200) {
                result = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean isMobogenieUsable(Context appContext) {
        // The && short-circuits, so the version lookup runs only when the package is found.
        return isPackageInstalled("com.mobogenie")
                && isMobogenieNewVersion(appContext);
    }
}
