/*
 * Holds a fixed list of 21 package names with matching string resource ids for their display
 * labels, and maps a name to its label id. packageNames and packageNameResIds are parallel arrays:
 * the entry at an index in one belongs with the same index in the other, so they must change
 * together. getPackageList returns the same 21 names in a different order, split out of a single
 * string.
 */
package com.zenlanor.privacysecurity.util;

import com.dolphin.locx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 热门应用
 */
public final class PackageNameList {
    /**
     * Public and mutable, but getPackageNameResId reads it only on its first call, so later
     * changes are not seen there.
     */
    public static String[] packageNames = new String[] {
            "com.jb.gosms", "com.qzone", "com.qvod.player",
            "com.viber.voip", "kik.android", "com.tencent.mm",
            "com.whatsapp", "com.tencent.mtt", "com.tencent.mobileqq",
            "jp.naver.line.android", "com.instagram.android",
            "com.facebook.orca", "com.facebook.katana",
            "com.android.mms", "com.android.settings",
            "com.android.vending", "com.sec.android.gallery3d",
            "com.android.gallery3d", "com.android.contacts",
            "com.cooliris.media", "com.android.phone"
    };

    public static int[] packageNameResIds = new int[] {
            R.string.com_jb_gosms, R.string.com_qzone,
            R.string.com_qvod_player, R.string.com_viber_voip,
            R.string.kik_android, R.string.com_tencent_mm,
            R.string.com_whatsapp, R.string.com_tencent_mtt,
            R.string.com_tencent_mobileqq,
            R.string.jp_naver_line_android, R.string.com_instagram_android,
            R.string.com_facebook_orca, R.string.com_facebook_katana,
            R.string.com_android_mms, R.string.com_android_settings,
            R.string.com_android_vending, R.string.com_sec_android_gallery3d,
            R.string.com_android_gallery3d, R.string.com_android_contacts,
            R.string.com_cooliris_media, R.string.com_android_phone
    };
    /**
     * Filled from the two arrays on the first lookup and never cleared.
     */
    private static Map<String, Integer> packageNameResCache = new HashMap<String, Integer>();

    public static List<String> getPackageList() {
        List<String> result = new ArrayList<String>();
        // Names are separated by '#', and the joined pieces place each separator so the split
        // yields no empty entry.
        String string = "com.jb.gosms#com.instagram.android#com.facebook.orca#com.viber.voip#kik.android#com.sec.android.gallery3d#com.facebook.katana#jp.naver.line.android#com.whatsapp#com.tencent.mobileqq#com.android.mms#com.android.settings#com.tencent.mm#com.android.gallery3d#com.android.vending#com.android.contacts"
                + "#com.qzone#com.cooliris.media#com.android.phone#"
                + "com.qvod.player#com.tencent.mtt";
        String[] packageNames = string.split("#");
        // A new list is built on every call, so callers may modify it.
        for (String packageName : packageNames) {
            result.add(packageName);
        }
        return result;
    }

    public static int getPackageNameResId(String packageName) {
        int packageNameResId = -1;
        // Fills the cache on the first lookup, pairing names and ids by index.
        if (packageNameResCache.size() == 0) {
            int index = 0;
            final int length = packageNames.length;
            for (; index < length; index++) {
                packageNameResCache.put(packageNames[index],
                        packageNameResIds[index]);
            }
        }
        // Unknown names, including null, return -1.
        if (packageNameResCache.containsKey(packageName)) {
            packageNameResId = packageNameResCache.get(packageName);
        }

        return packageNameResId;

    }
}
