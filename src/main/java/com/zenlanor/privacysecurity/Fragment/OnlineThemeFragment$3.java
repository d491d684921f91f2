package com.zenlanor.privacysecurity.Fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.dolphin.locx.R;
import com.zenlanor.privacysecurity.util.NetworkUtils;

/**
 * Shows the no-network picture while offline; when the network returns it shows the grid and
 * fetches the themes.
 */
final class OnlineThemeFragment$3 extends BroadcastReceiver {
    final OnlineThemeFragment fragment;

    OnlineThemeFragment$3(OnlineThemeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        fragment.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        fragment.networkInfo = fragment.connectivityManager.getActiveNetworkInfo();
        if (fragment.getView() == null) {
            return;
        }
        View noNetwork = fragment.findView(R.id.iv_wifi);
        boolean wasOffline = noNetwork.getVisibility() == View.VISIBLE;
        boolean online = NetworkUtils.isNetworkConnected(context);
        noNetwork.setVisibility(online ? View.GONE : View.VISIBLE);
        fragment.findView(R.id.gv_theme_list).setVisibility(online ? View.VISIBLE : View.INVISIBLE);
        if (online && wasOffline) {
            new OnlineThemeFragment$2(fragment, fragment.getAppContext()).execute(new Void[0]);
        }
    }
}
