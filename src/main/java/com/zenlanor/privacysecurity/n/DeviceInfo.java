/*
 * Static helpers that read device facts (country, language, app version, channel, screen class)
 * from the telephony, locale, package and resource services, and that hand store links to one
 * chosen store app through an explicit ACTION_VIEW intent. No state is kept, so every call reads
 * the system afresh.
 */
package com.zenlanor.privacysecurity.n;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.zenlanor.privacysecurity.util.ChannelUtils;

import java.util.Locale;

/**
 * Device and build facts sent with the promo-app requests, and the store links they open.
 */
public final class DeviceInfo {
    public static final int DEVICE_PHONE = 1;
    public static final int DEVICE_PAD = 2;

    private DeviceInfo() {
    }

    /** The country of the SIM, else of the network, else of the locale; lower case. */
    public static String getCountryIso(Context context) {
        // Three sources are tried until one is non-empty. With no SIM and a network of "de" the
        // result is "de"; with neither, a default locale of en_US gives "us". A locale without a
        // country yields the empty string.
        String iso = null;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            iso = tm.getSimCountryIso();
            if (TextUtils.isEmpty(iso)) {
                iso = tm.getNetworkCountryIso();
            }
        }
        if (TextUtils.isEmpty(iso)) {
            iso = Locale.getDefault().getCountry();
        }
        // Locale.US keeps the lower-casing independent of the device language, since some
        // languages map letters differently.
        return iso.toLowerCase(Locale.US);
    }

    public static String getLanguage(Context context) {
        return Locale.getDefault().getLanguage();
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static int getChannelId(Context context) {
        return ChannelUtils.getChannelId(context);
    }

    /** The channel the build was made for; 1001 is the Google Play build. */
    public static int getMarketType(Context context) {
        // Returns exactly the same value as getChannelId.
        return ChannelUtils.getChannelId(context);
    }

    public static int getDeviceType(Context context) {
        // The masked size values rise from UNDEFINED through SMALL, NORMAL and LARGE to XLARGE, so
        // LARGE and XLARGE count as a pad and anything smaller or undefined counts as a phone.
        int size = context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? DEVICE_PAD : DEVICE_PHONE;
    }

    /**
     * Opens the link in Google Play when it is a Play link and Play is installed. False when the
     * link was not opened.
     */
    public static boolean isGooglePlayLink(Context context, String url) {
        if (TextUtils.isEmpty(url) || !(url.startsWith("market://")
                || url.contains("play.google.com"))) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Pinning the Play Store package keeps a chooser or browser from taking the link, and
        // NEW_TASK lets a context that is not an activity start it.
        intent.setPackage("com.android.vending");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /** Opens the app's page in the Mobogenie store. */
    public static void openInMobogenie(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + packageName));
        intent.setPackage("com.mobogenie");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Mobogenie is not installed or cannot open store links.
        }
    }
}
