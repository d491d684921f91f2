/* Stand-in for the maker's update library (com.zenlanor.client.UpAndAuLib), written from its callers. */
package com.zenlanor.client.UpAndAuLib.util;

import android.content.Context;

import com.zenlanor.privacysecurity.n.DeviceInfo;
import com.zenlanor.privacysecurity.util.ChannelUtils;

/** The library's view of this build: the app's own helpers. */
public final class AppInfoUtil {
    private AppInfoUtil() {
    }

    public static int getChannel(Context context) {
        return ChannelUtils.getChannelId(context);
    }

    public static long getVersionCode(Context context) {
        return DeviceInfo.getVersionCode(context);
    }
}
