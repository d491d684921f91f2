/*
 * Reads the integer CHANNEL_ID meta-data entry from the app's own manifest and returns 0 when it
 * cannot be read.
 */
package com.zenlanor.privacysecurity.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/** 获取包里面的channelid */
public final class ChannelUtils {

    /** 获取包里面的channelid 如果返回0 代表获取失败 */
    public static int getChannelId(Context context) {
        int channelId = 0;
        if (null != context) {
            try {
                ApplicationInfo appInfo = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(),
                                PackageManager.GET_META_DATA);
                // Bundle.getInt yields 0 when the key is absent. With no meta-data at all,
                // metaData is null; the resulting exception is caught, so the result is 0 again.
                channelId = appInfo.metaData.getInt("CHANNEL_ID");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return channelId;
    }
}
