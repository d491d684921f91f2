/*
 * Reports whether the mobile or Wi-Fi network is connected or connecting.
 */
package com.zenlanor.privacysecurity.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;

/** 网络辅助类 */
public final class NetworkUtils {
    /**
     * 如果网络可用，那么返回true
     */
    public static boolean isNetworkConnected(Context context) {
        boolean isAvailable = false;
        // A null context throws here; a missing connectivity service gives false.
        final ConnectivityManager conMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMgr == null) {
            return isAvailable;
        }

        NetworkInfo netInfo;
        // Mobile is checked before Wi-Fi, and CONNECTING counts as available, so true can come
        // before traffic flows. Other network types are never checked and give false.
        netInfo = conMgr
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (netInfo != null) {
            State mobile = netInfo.getState();
            if (mobile == State.CONNECTED || mobile == State.CONNECTING) {
                return true;
            }
        }
        netInfo = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (netInfo != null) {
            State wifi = netInfo.getState();
            if (wifi == State.CONNECTED || wifi == State.CONNECTING) {
                return true;
            }
        }
        return isAvailable;
    }
}
