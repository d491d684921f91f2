package com.zenlanor.privacysecurity.Fragment;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.zenlanor.privacysecurity.PrivacySecurityApplication;
import com.zenlanor.privacysecurity.util.imageloader.ImageLoader;
import com.zenlanor.privacysecurity.util.NetworkUtils;
import com.zenlanor.privacysecurity.theme.model.Theme;
import com.zenlanor.privacysecurity.theme.model.ThemeInfo;
import com.zenlanor.privacysecurity.theme.manager.ThemeCleaner;
import com.zenlanor.privacysecurity.theme.manager.WallpaperManager;
import com.zenlanor.privacysecurity.adapter.ThemeGridAdapter;
import com.dolphin.locx.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of online themes. It uses the list cached on the application or fetches it, and watches
 * connectivity changes.
 */
public final class OnlineThemeFragment extends BaseFragment {

    private int screenWidth;
    ConnectivityManager connectivityManager;
    NetworkInfo networkInfo;

    private GridView themeGrid;
    private ImageLoader themeListener;
    private ThemeGridAdapter themeAdapter;

    // lets OnlineThemeFragment$2 reach the private populateThemes
    static void access$5800(OnlineThemeFragment themeFragment, List<ThemeInfo> themes) {
        themeFragment.populateThemes(themes);
    }

    public final void setThemeListener(ImageLoader themeListener) {
        this.themeListener = themeListener;
    }

    List<Theme> themes = null;
    private BroadcastReceiver networkReceiver = new OnlineThemeFragment$3(this);

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View currentView = super.onCreateView(inflater, container, savedInstanceState);
        // The adapter sizes grid cells from this width.
        screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        if (getActivity() != null) {
            // Unregistered in onDestroyView; both sides are skipped when no activity is attached.
            getActivity().registerReceiver(networkReceiver, intentFilter);
        }

        themeGrid = (GridView) findView(R.id.gv_theme_list);
        themeGrid.setOnItemClickListener(new OnlineThemeFragment$1(this));

        if (!NetworkUtils.isNetworkConnected(getActivity())) {
            findView(R.id.iv_wifi).setVisibility(View.VISIBLE);
            themeGrid.setVisibility(View.INVISIBLE);
        } else {
            findView(R.id.iv_wifi).setVisibility(View.GONE);
            themeGrid.setVisibility(View.VISIBLE);
            List<ThemeInfo> appThemes = ((PrivacySecurityApplication) getAppContext()).themes;
            // A cached non-empty list is synced with WallpaperManager and shown without a new
            // fetch.
            if (appThemes != null && appThemes.size() > 0) {
                WallpaperManager.getInstance(getActivity());
                WallpaperManager.syncThemes(getActivity(), appThemes);
                populateThemes(appThemes);
            } else {
                new OnlineThemeFragment$2(this, getAppContext()).execute(new Void[0]);
            }
        }
        return currentView;
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_theme_list;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result code 2 reloads the fragment at index 1, which is cast to ThemeListFragment. A
        // failing cast or index is only logged.
        if (resultCode == 2) {
            try {
                ThemeListFragment themeListPagerItemFragment = (ThemeListFragment) getFragmentManager().getFragments().get(1);
                themeListPagerItemFragment.loadThemes();
            } catch (Exception e) {
                Log.e("OnlineThemeFragmentItem", e.getMessage());
            }
        }
    }

    public final void applyTheme(String packageName) {
        if (themes == null || themes.size() == 0) {
            return;
        }
        // Every entry with this package name is marked applied; flags on other entries are left
        // unchanged.
        for (int i = 0; i < themes.size(); i++) {
            if (((ThemeInfo) themes.get(i)).getPackageName().equals(packageName)) {
                ((ThemeInfo) themes.get(i)).setApplied(true);
                ThemeCleaner.getInstance(getAppContext());
                ThemeCleaner.updateTheme(themes.get(i));
            }
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        if (getActivity() != null) {
            getActivity().unregisterReceiver(networkReceiver);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    private void populateThemes(List<ThemeInfo> theme) {
        // A null list keeps the previous themes and adapter, yet still refreshes the sibling list
        // below.
        if (theme != null) {
            // A new list is built, so later changes to the application cache do not reach the
            // adapter.
            themes = new ArrayList<Theme>();
            themes.addAll(theme);
            if (getActivity() != null && !getActivity().isFinishing()) {
                themeAdapter = new ThemeGridAdapter(getActivity(), themeListener, themes, screenWidth);
                themeGrid.setAdapter(themeAdapter);
            }
        }
        if (getActivity() != null && !getActivity().isFinishing()) {
            // Index 1 is refreshed only when it really is a ThemeListFragment.
            Fragment fragment = (Fragment) getFragmentManager().getFragments().get(1);
            if (fragment instanceof ThemeListFragment) {
                ((ThemeListFragment) fragment).loadThemes();
            }
        }

    }

}
