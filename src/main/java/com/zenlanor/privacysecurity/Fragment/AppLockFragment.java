/*
 * Loads the installed apps asynchronously, keeps a spinning loading image up until they arrive,
 * then fills a pinned-header list whose item listener saves each lock or unlock to
 * LockPackageStore and logs an analytics event. Once the activity exists on Lollipop or later, it
 * checks whether usage access has been granted and, if not, shows a guide dialog that can open the
 * system settings screen. A share card may be added as the list's header before its first adapter
 * is set. The card leaves with an animation after "Not now", or on the next resume after "Share
 * now" sets shareCardPending.
 */
package com.zenlanor.privacysecurity.Fragment;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;

import com.zenlanor.privacysecurity.adapter.AppItemListener;
import com.zenlanor.privacysecurity.adapter.AppListAdapter;
import com.zenlanor.privacysecurity.o.GoogleAnalyticsProxy;
import com.zenlanor.privacysecurity.cmview.PinnedHeaderListView;
import com.zenlanor.privacysecurity.AppDataLoader;
import com.zenlanor.privacysecurity.AppDataSource;
import com.zenlanor.privacysecurity.DataCallback;
import com.zenlanor.privacysecurity.dialog.UsageAccessGuide;
import com.zenlanor.privacysecurity.lock.LockPackageStore;
import com.zenlanor.privacysecurity.model.AppInfo;
import com.zenlanor.privacysecurity.util.AppUtils;
import com.zenlanor.privacysecurity.util.ConfigStore;
import com.dolphin.locx.R;

import java.util.ArrayList;
import java.util.List;

public final class AppLockFragment extends BaseFragment {
    public static AppInfo pendingApp = null;
    PinnedHeaderListView listView;
    AppListAdapter adapter;
    LockPackageStore usageHelper;
    View shareCard;
    /**
     * Set when "Share now" is tapped, so that onResume slides the card away once the user returns
     * from the share flow.
     */
    boolean shareCardPending;
    UsageAccessGuide accessGuide;
    /**
     * True while the card's out-animation runs, so dismissCard cannot start a second animation on
     * the same view.
     */
    boolean animating = false;
    private AppDataSource appLoader;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_frg_appsshowlist_layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The loader and lock store are created once per fragment, before onCreateView calls
        // loadApps.
        this.appLoader = AppDataLoader.getInstance(this.getHostContext());
        this.usageHelper = new LockPackageStore(this.getHostContext());
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        setActionBarTitle(R.string.menu_app_lock);

        ((ImageView) findView(R.id.main_list_loading_img))
                .setAnimation(AnimationUtils.loadAnimation(getHostContext(), R.anim.loading));

        listView = (PinnedHeaderListView) findView(R.id.lv_pinnedListView);
        // The callback may run after the fragment's activity is gone, which is why onDataLoaded
        // checks isActivityUnavailable first.
        this.appLoader.loadApps(new DataCallback<AppInfo>() {

            @Override
            public void onDataLoaded(List<AppInfo> appInfos) {
                // Drops the result when isActivityUnavailable() is true, so no views are touched in that
                // state.
                if (isActivityUnavailable()) {
                    return;
                }

                ((ImageView) findView(R.id.main_list_loading_img)).clearAnimation();
                findView(R.id.main_list_loading_img_parent).setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);

                // Null on the first load and again after onStop, so this branch builds a fresh
                // adapter and layout animation. Otherwise the existing adapter is reused and only
                // its data is replaced.
                if (adapter == null) {
                    LayoutAnimationController animation = new LayoutAnimationController(
                            AnimationUtils.loadAnimation(getHostContext(), R.anim.list_item_anim));
                    animation.setOrder(LayoutAnimationController.ORDER_NORMAL);
                    // The delay is a fraction of the item animation's duration, so each row starts
                    // 0.2 of that duration after the row before it.
                    animation.setDelay(0.2f);

                    // The loader's list is cast to ArrayList, so the data source must deliver an
                    // ArrayList or this throws ClassCastException.
                    adapter = new AppListAdapter(getHostContext(), (ArrayList<AppInfo>) appInfos, new AppItemListener() {

                        @Override
                        public void onLockStateChanged(AppInfo amod) {
                            // amod.locked is read as the app's new state: true adds the whole
                            // AppInfo to the store, false removes it by package name. A null item
                            // changes nothing.
                            if (amod != null) {
                                if (amod.locked) {
                                    usageHelper.addLockedApp(amod);
                                    GoogleAnalyticsProxy.trackEvent("App Lock", "\"Lock\" button clicks", amod.packageName);
                                } else {
                                    usageHelper.removeLockedApp(amod.packageName);
                                    GoogleAnalyticsProxy.trackEvent("App Lock", "\"Unlock\" button clicks", amod.packageName);
                                }
                            }
                        }
                    });

                    // The header has to be added before setAdapter, as older ListView versions
                    // reject addHeaderView afterwards. Checking for an existing adapter also keeps
                    // a rebuilt adapter on the same list from adding a second card.
                    if (listView.getAdapter() == null) {
                        addShareCard();
                    }
                    listView.setAdapter(adapter);
                    listView.setLayoutAnimation(animation);

                } else {
                    // Reattaches the kept adapter, then swaps in the new list and redraws it.
                    listView.setAdapter(adapter);
                    adapter.setData((ArrayList<AppInfo>) appInfos);
                    adapter.notifyDataSetChanged();
                }
            }
        });

        return v;
    }

    @Override
    public void onActivityCreated(android.os.Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The usage-access settings screen and UsageStatsManager exist only from API 21, so older
        // devices skip the whole check.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // Asks whether any activity resolves the usage-access settings intent. If none does,
            // the guide would have nowhere to send the user, so a toast is shown instead.
            boolean settingsExists = (getHostContext().getPackageManager().queryIntentActivities(
                    new Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS),
                    PackageManager.MATCH_DEFAULT_ONLY).size() > 0);
            if (!settingsExists) {
                android.widget.Toast.makeText(getHostContext(), R.string.material_toast,
                        android.widget.Toast.LENGTH_LONG).show();
            } else {
                // No usage stats returned means usage access has not been granted yet
                boolean granted = false;
                UsageStatsManager manager = (UsageStatsManager) getHostContext()
                        .getSystemService("usagestats");
                long endTime = System.currentTimeMillis();
                // Asks for every record from the epoch (time 0) up to now.
                List<UsageStats> stats = manager.queryUsageStats(UsageStatsManager.INTERVAL_BEST, 0,
                        endTime);
                if (stats != null && !stats.isEmpty()) {
                    granted = true;
                }

                if (!granted) {
                    // The dialog is built once and reused, so later calls only show it again.
                    if (null == accessGuide) {
                        accessGuide = new UsageAccessGuide(getActivity());
                        accessGuide.initTitle().initContent()
                                .setOnConfirmListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        accessGuide.dismiss();
                                        Intent intent = new Intent(
                                                android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS);
                                        startActivity(intent);
                                    }
                                })
                                .setOnCancelListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        accessGuide.dismiss();
                                    }
                                })
                                .create();
                    }
                    accessGuide.show();
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        GoogleAnalyticsProxy.trackEvent("Screen is started", "App Lock", "None");
        GoogleAnalyticsProxy.trackScreen("App Lock");
    }

    @Override
    public void onStop() {
        super.onStop();
        // Dropping the adapter makes the next data delivery take the first branch of onDataLoaded
        // and build a new adapter.
        adapter = null;
    }

    public void addShareCard() {

        // The share card is shown only once a day has passed and it was never handled
        int cardDismissCount = ConfigStore.getInstance(getHostContext()).getFiveStarCount();
        long lastTime = ConfigStore.getInstance(getHostContext()).getFiveStarTime();
        if (cardDismissCount != -1 || System.currentTimeMillis() - lastTime <= 24 * 60 * 60 * 1000) {
            return;
        }

        // Inflated with a null parent because the ListView adopts it as a header view.
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.card_share, null);
        view.findViewById(R.id.tv_share_card_confirm)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Both buttons call resetFiveStarCount before acting. This one leaves the
                        // card in place until onResume dismisses it.
                        ConfigStore.getInstance(getActivity()).resetFiveStarCount();
                        GoogleAnalyticsProxy.trackEvent("Tutorials - \"Share with your friends\" card", "\"Share now\" buttons clicks", null);
                        shareCardPending = true;
                        AppUtils.shareApp(getActivity());
                    }
                });

        view.findViewById(R.id.tv_share_card_notnow)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ConfigStore.getInstance(getActivity()).resetFiveStarCount();
                        GoogleAnalyticsProxy.trackEvent("Tutorials - \"Share with your friends\" card", "\"Not now\" buttons clicks", null);
                        dismissCard(view);
                    }
                });

        // Kept so that onResume and removeShareCard can reach the header later.
        shareCard = view;
        listView.addHeaderView(view);
    }

    private void dismissCard(final View view) {
        // Does nothing if the activity is gone, if the list has no header to remove, or if an
        // out-animation is already running.
        if (isActivityUnavailable() || listView.getHeaderViewsCount() <= 0 || animating)
            return;

        Animation sharePanelOut = AnimationUtils.loadAnimation(getActivity(), R.anim.card_out);
        sharePanelOut.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The header is removed only when the animation ends, so the view stays attached
                // while it plays. The flags are reset here as well.
                listView.removeHeaderView(view);
                shareCard = null;
                shareCardPending = false;
                animating = false;
            }
        });
        view.startAnimation(sharePanelOut);
    }

    /**
     * Removes the card at once with no animation. Does nothing if the list or the card is missing,
     * and leaves shareCardPending unchanged.
     */
    public void removeShareCard() {
        if (null != listView) {
            if (null != shareCard) {
                listView.removeHeaderView(shareCard);
                shareCard = null;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only true after "Share now" was tapped while the card is still showing. dismissCard then
        // plays the out-animation on return.
        if (shareCard != null && shareCardPending) {
            dismissCard(shareCard);
        }
    }
}
