// Stand-in for the maker's update library (com.zenlanor.client.UpAndAuLib): its network check,
// handed on to the app's own util.NetworkUtils.
package com.zenlanor.client.UpAndAuLib.util;

import android.content.Context;

import com.zenlanor.privacysecurity.util.NetworkUtils;

public final class NetworkUtil {
    private NetworkUtil() {
    }

    public static boolean isAvailable(Context context) {
        return NetworkUtils.isNetworkConnected(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkConnected(context);
    }
}
