/*
 * Static helpers for the device's Google account, e-mail syntax, installed packages and store
 * links. The openers go through start, which turns a missing handler into false instead of an
 * exception. openMarket tries the Play app first and falls back to a web link. Package queries use
 * the PackageManager of the given context.
 */
package com.zenlanor.privacysecurity.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Account, e-mail and store helpers.
 */
public final class EmailValidator {
    private static final String MARKET_PACKAGE = "com.android.vending";
    private static final String FACEBOOK_PAGE = "https://facebook.example/privacy-locker";
    private static final Pattern EMAIL = Pattern.compile(
            "^([a-z0-9A-Z]+[-|_|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$");

    /** The name of the device's first Google account, or null when there is none. */
    public static String getAccountEmail(Context context) {
        try {
            // Reading accounts can need a permission, and a refused request surfaces as
            // SecurityException, which becomes null.
            Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
            return accounts.length > 0 ? accounts[0].name : null;
        } catch (SecurityException e) {
            return null;
        }
    }

    public static String getGoogleAccount(Context context) {
        return getAccountEmail(context);
    }

    public static boolean isValid(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // Flags 0 suffice because only the lookup's success matters; NameNotFoundException
            // means the package is not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The installed theme packages: the other packages signed with this app's key. */
    public static List<String> getPackageNames(Context context) {
        PackageManager packageManager = context.getPackageManager();
        List<String> names = new ArrayList<String>();
        for (PackageInfo info : packageManager.getInstalledPackages(0)) {
            // Skips this app itself and keeps packages whose signature check returns
            // SIGNATURE_MATCH, which requires both to be signed with the same certificates.
            if (!info.packageName.equals(context.getPackageName()) && packageManager.checkSignatures(
                    context.getPackageName(), info.packageName) == PackageManager.SIGNATURE_MATCH) {
                names.add(info.packageName);
            }
        }
        return names;
    }

    /** True when Google Play is installed. */
    public static boolean isMarketAvailable(Context context) {
        return isPackageInstalled(context, MARKET_PACKAGE);
    }

    /** The rating guide is drawn over Google Play's page, so only when Play opens it. */
    public static boolean shouldShowPlayGuide(Context context) {
        return isMarketAvailable(context);
    }

    /**
     * Opens this app's store page, in Google Play when it is installed, else in a browser. False
     * when nothing can open it.
     */
    public static boolean openMarket(Activity activity) {
        String packageName = activity.getPackageName();
        if (isMarketAvailable(activity)) {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName));
            intent.setPackage(MARKET_PACKAGE);
            // If no activity takes the Play intent, control falls through to the web link below.
            if (start(activity, intent)) {
                return true;
            }
        }
        // False only when nothing on the device handles the web URL either.
        return start(activity, new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
    }

    public static boolean openFacebookPage(Activity activity) {
        return start(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(FACEBOOK_PAGE)));
    }

    private static boolean start(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /** Packages of the home-screen apps. */
    public static List<String> getLauncherPackages(PackageManager packageManager) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        List<String> packages = new ArrayList<String>();
        // MATCH_DEFAULT_ONLY limits results to home activities that accept the default category,
        // as startActivity would resolve them.
        for (ResolveInfo info : packageManager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY)) {
            String packageName = info.activityInfo.packageName;
            // One package can offer several home activities; the contains check keeps each package
            // once, in resolver order, and skips empty names.
            if (!TextUtils.isEmpty(packageName) && !packages.contains(packageName)) {
                packages.add(packageName);
            }
        }
        return packages;
    }

    public static int getChannelId(Context context) {
        return ChannelUtils.getChannelId(context);
    }
}
