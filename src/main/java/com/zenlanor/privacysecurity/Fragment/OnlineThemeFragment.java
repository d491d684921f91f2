/*
 * Shows a grid of downloadable themes when the device is online and a no-network picture when it
 * is not. onCreateView registers NetworkReceiver and then either reuses the theme list cached on
 * PrivacySecurityApplication or starts ThemeListTask. That task caches its result there and passes
 * it to populateThemes, which builds the grid adapter and asks the fragment at index 1 of the
 * fragment manager to reload its themes. NetworkReceiver fetches again when connectivity returns,
 * and ThemeClickListener hands the current list to the application before opening the viewer. The
 * receiver registered in onCreateView is unregistered in onDestroyView.
 */
package com.zenlanor.privacysecurity.Fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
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
import android.widget.AdapterView;
import android.widget.GridView;

import com.zenlanor.privacysecurity.OnlineThemeViewerActivity;
import com.zenlanor.privacysecurity.PrivacySecurityApplication;
import com.zenlanor.privacysecurity.util.imageloader.ImageLoader;
import com.zenlanor.privacysecurity.util.NetworkUtils;
import com.zenlanor.privacysecurity.theme.ThemeJsonAsyncTask;
import com.zenlanor.privacysecurity.theme.model.Theme;
import com.zenlanor.privacysecurity.theme.model.ThemeInfo;
import com.zenlanor.privacysecurity.theme.manager.ThemeCleaner;
import com.zenlanor.privacysecurity.theme.manager.WallpaperManager;
import com.zenlanor.privacysecurity.adapter.ThemeGridAdapter;
import com.dolphin.locx.R;

import java.util.ArrayList;
import java.util.List;

public final class OnlineThemeFragment extends BaseFragment {

    /**
     * Display width in pixels, read in onCreateView and passed to each new ThemeGridAdapter.
     */
    private int screenWidth;
    /**
     * Written by NetworkReceiver on each connectivity broadcast, together with networkInfo.
     */
    ConnectivityManager connectivityManager;
    NetworkInfo networkInfo;

    private GridView themeGrid;
    private ImageLoader imageLoader;
    private ThemeGridAdapter themeAdapter;

    public final void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    /**
     * The list the grid shows. It stays null until populateThemes gets a non-null list, and
     * applyTheme does nothing while it is null or empty. ThemeClickListener publishes this same
     * list to the application.
     */
    List<Theme> themes = null;
    /**
     * Created with the fragment, so the instance registered in onCreateView is the same one
     * unregistered in onDestroyView.
     */
    private BroadcastReceiver networkReceiver = new NetworkReceiver(this);

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View currentView = super.onCreateView(inflater, container, savedInstanceState);
        screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        IntentFilter intentFilter = new IntentFilter();
        // The system connectivity-change broadcast lets NetworkReceiver switch between the grid
        // and the no-network picture.
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        if (getActivity() != null) {
            getActivity().registerReceiver(networkReceiver, intentFilter);
        }

        themeGrid = (GridView) findView(R.id.gv_theme_list);
        themeGrid.setOnItemClickListener(new ThemeClickListener(this));

        // While offline the grid is made INVISIBLE rather than GONE and nothing is fetched;
        // NetworkReceiver starts the fetch once connectivity returns.
        if (!NetworkUtils.isNetworkConnected(getActivity())) {
            findView(R.id.iv_wifi).setVisibility(View.VISIBLE);
            themeGrid.setVisibility(View.INVISIBLE);
        } else {
            findView(R.id.iv_wifi).setVisibility(View.GONE);
            themeGrid.setVisibility(View.VISIBLE);
            // A list cached by an earlier ThemeListTask skips the network fetch. It is first
            // passed to WallpaperManager.syncThemes with the activity and then shown.
            List<ThemeInfo> appThemes = ((PrivacySecurityApplication) getAppContext()).themes;
            if (appThemes != null && appThemes.size() > 0) {
                WallpaperManager.getInstance(getActivity());
                WallpaperManager.syncThemes(getActivity(), appThemes);
                populateThemes(appThemes);
            } else {
                new ThemeListTask(this, getAppContext()).execute();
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

        // Result code 2 makes the fragment at index 1 reload its list. A missing or differently
        // typed fragment ends in the catch and is only logged.
        if (resultCode == 2) {
            try {
                ThemeListFragment themeListPagerItemFragment = (ThemeListFragment) getFragmentManager().getFragments().get(1);
                themeListPagerItemFragment.loadThemes();
            } catch (Exception e) {
                Log.e("OnlineThemeFragmentItem", e.getMessage());
            }
        }
    }

    /**
     * Marks every theme whose package name equals packageName as applied and passes it to
     * ThemeCleaner.updateTheme, so duplicate package names are each updated. The cast holds for
     * lists built by populateThemes, which only adds ThemeInfo entries.
     */
    public final void applyTheme(String packageName) {
        if (themes == null || themes.size() == 0) {
            return;
        }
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
        // Mirrors the registration in onCreateView, which happened only when an activity was
        // attached.
        if (getActivity() != null) {
            getActivity().unregisterReceiver(networkReceiver);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    private void populateThemes(List<ThemeInfo> theme) {
        if (theme != null) {
            // Entries are copied into a new list, so adding to or removing from the caller's list,
            // such as the one cached on the application, does not change the grid's list.
            themes = new ArrayList<Theme>();
            themes.addAll(theme);
            // The adapter is built only while the activity is alive and not finishing, because a
            // task result can arrive after the user has left.
            if (getActivity() != null && !getActivity().isFinishing()) {
                themeAdapter = new ThemeGridAdapter(getActivity(), imageLoader, themes, screenWidth);
                themeGrid.setAdapter(themeAdapter);
            }
        }
        // Runs even when theme is null, so the fragment at index 1 is asked to reload after either
        // path in onCreateView or a task result.
        if (getActivity() != null && !getActivity().isFinishing()) {
            Fragment fragment = getFragmentManager().getFragments().get(1);
            if (fragment instanceof ThemeListFragment) {
                ((ThemeListFragment) fragment).loadThemes();
            }
        }

    }

    /**
     * A tap on an online theme opens the viewer on the shown list at that theme.
     */
    static final class ThemeClickListener implements AdapterView.OnItemClickListener {
        final OnlineThemeFragment fragment;

        ThemeClickListener(OnlineThemeFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ((PrivacySecurityApplication) fragment.getAppContext()).wallpapers = fragment.themes;
            // The intent carries only the tapped position; the list itself is shared through the
            // application's wallpapers field set above. Request code 1 starts the viewer for a
            // result that onActivityResult handles.
            Intent intent = new Intent(fragment.getActivity(), OnlineThemeViewerActivity.class);
            intent.putExtra("position", position);
            fragment.startActivityForResult(intent, 1);
        }
    }

    /**
     * Fetches the theme list in the background through ThemeJsonAsyncTask and shows the loading
     * view while it runs.
     */
    static final class ThemeListTask extends ThemeJsonAsyncTask {
        final OnlineThemeFragment themeFragment;

        ThemeListTask(final OnlineThemeFragment themeFragment, final Context context) {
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
            // The result is cached on the application only while the activity is available, so a
            // later onCreateView reuses it instead of fetching again.
            if (!themeFragment.isActivityUnavailable()) {
                ((PrivacySecurityApplication) themeFragment.getAppContext()).themes = themes;
                themeFragment.populateThemes(themes);
            }
        }
    }

    /**
     * Shows the no-network picture while offline; when the network returns it shows the grid and
     * fetches the themes.
     */
    static final class NetworkReceiver extends BroadcastReceiver {
        final OnlineThemeFragment fragment;

        NetworkReceiver(OnlineThemeFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            fragment.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            fragment.networkInfo = fragment.connectivityManager.getActiveNetworkInfo();
            // Broadcasts that arrive while the fragment has no view only update the two fields
            // above.
            if (fragment.getView() == null) {
                return;
            }
            View noNetwork = fragment.findView(R.id.iv_wifi);
            // The picture's visibility before this update records whether the fragment was
            // offline. It must be read before the setVisibility below overwrites it.
            boolean wasOffline = noNetwork.getVisibility() == View.VISIBLE;
            boolean online = NetworkUtils.isNetworkConnected(context);
            noNetwork.setVisibility(online ? View.GONE : View.VISIBLE);
            fragment.findView(R.id.gv_theme_list).setVisibility(online ? View.VISIBLE : View.INVISIBLE);
            // Only an offline-to-online change fetches again: with the picture shown and the
            // network now connected, a ThemeListTask starts. A broadcast that finds the fragment
            // already online, or one that stays offline, starts nothing.
            if (online && wasOffline) {
                new ThemeListTask(fragment, fragment.getAppContext()).execute();
            }
        }
    }
}
