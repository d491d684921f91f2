package com.zenlanor.privacysecurity.Fragment;

import android.content.Context;
import android.view.View;

import com.zenlanor.privacysecurity.PrivacySecurityApplication;
import com.zenlanor.privacysecurity.theme.ThemeJsonAsyncTask;
import com.zenlanor.privacysecurity.theme.model.ThemeInfo;
import com.dolphin.locx.R;

import java.util.List;

/**
 * Fetches the online theme list in the background and shows the loading view until the result
 * arrives.
 */
final class OnlineThemeFragment$2 extends ThemeJsonAsyncTask {
    final OnlineThemeFragment themeFragment;

    OnlineThemeFragment$2(final OnlineThemeFragment themeFragment, final Context context) {
        super(context);
        this.themeFragment = themeFragment;
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        themeFragment.findView(R.id.loading_view).setVisibility(View.VISIBLE);
    }

    @Override
    protected final void onPostExecute(final List<ThemeInfo> themes) {
        themeFragment.findView(R.id.loading_view).setVisibility(View.GONE);
        // The loading view is hidden in every case. The result, even null, is cached on the
        // application and shown only while the fragment is alive.
        if (!themeFragment.isActivityUnavailable()) {
            ((PrivacySecurityApplication) themeFragment.getAppContext()).themes = themes;
            OnlineThemeFragment.access$5800(themeFragment, themes);
        }
    }
}
