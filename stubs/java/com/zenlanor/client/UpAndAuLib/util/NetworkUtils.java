/* Stand-in for the maker's update library (com.zenlanor.client.UpAndAuLib), written from its callers. */
package com.zenlanor.client.UpAndAuLib.util;

import android.content.Context;

/** The library's network check: the app's own (util.NetworkUtils). */
public final class NetworkUtils {
    private NetworkUtils() {
    }

    public static boolean isNetworkAvailable(Context context) {
        return com.zenlanor.privacysecurity.util.NetworkUtils.isNetworkConnected(context);
    }
}
