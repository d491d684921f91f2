/*
 * Shows a paged list of promoted apps under a header, with a top banner that moves at half the
 * scroll speed, and sends shows and clicks to Google Analytics. onCreateView builds a disk-backed
 * image loader and wires scroll, click and load-more listeners on the XListView. It then calls
 * loadPromoApps for the first page. Both loadPromoApps and the load-more handler ask AppListLoader
 * for pageSize rows starting at offset, and both append the results to promoApps, the one list
 * shared with the adapter. The adapter is built on the first non-empty result and is only notified
 * after that; a short or empty page turns load-more off.
 */
package com.zenlanor.privacysecurity.Fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.zenlanor.privacysecurity.adapter.PromoAppAdapter;
import com.zenlanor.privacysecurity.o.GoogleAnalyticsProxy;
import com.zenlanor.privacysecurity.cmview.xlistview.XListView;
import com.zenlanor.privacysecurity.n.AppInfo;
import com.zenlanor.privacysecurity.n.DeviceInfo;
import com.zenlanor.privacysecurity.n.b.AppListCallback;
import com.zenlanor.privacysecurity.n.b.AppListLoader;
import com.zenlanor.privacysecurity.util.AppUtils;
import com.zenlanor.privacysecurity.util.ListViewUtils;
import com.zenlanor.privacysecurity.util.imageloader.DiskImageCache;
import com.zenlanor.privacysecurity.util.imageloader.ImageLoader;
import com.dolphin.locx.R;

import java.util.ArrayList;
import java.util.List;

public final class ExploreFragment extends BaseFragment {

    /**
     * Created once, on the first non-empty page, around promoApps; later pages only notify it.
     */
    PromoAppAdapter adapter;

    /**
     * Grows with every loaded page and is never cleared, so it holds every row shown so far, in
     * load order.
     */
    List<AppInfo> promoApps = new ArrayList<AppInfo>();

    /**
     * Rows asked for per request; a first page with fewer rows than this means nothing more is
     * loaded.
     */
    int pageSize = 3;

    /**
     * Row index passed to AppListLoader; it stays 0 for the first load and is recomputed from the
     * page number on each load-more.
     */
    int offset = 0;

    ImageLoader imageLoader;

    XListView listView;

    /**
     * Its measured height feeds the banner margin once the list has scrolled past the first row.
     */
    View headerView;

    RelativeLayout topView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, android.view.ViewGroup container,
            Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // The cache is initialized before the image loader receives it.
        DiskImageCache diskImageCache = new DiskImageCache(getActivity(), "thumbs");
        diskImageCache.initialize();
        this.imageLoader = new ImageLoader(this.getActivity(), 1000);
        this.imageLoader.initialize(getActivity().getSupportFragmentManager(), diskImageCache);
        listView = (XListView) this.findView(R.id.lv_push);
        topView = (RelativeLayout) this.findView(R.id.rl_top_view);
        if (!this.isActivityUnavailable() || this.getActivity() != null) {
            headerView = View.inflate(this.getActivity(), R.layout.item_push_list_head, null);
            // The header is added before any adapter is set, so every position the click listener
            // reports is shifted by one.
            listView.addHeaderView(headerView);
            listView.enableLoadMore();
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                        int totalItemCount) {
                    // Move the top view up by half of the list's scroll offset.
                    int offset = ListViewUtils.getAbsListScrollOffset(listView);
                    int headHeight = (int) getActivity().getResources().getDimension(R.dimen.push_item_h);
                    // Height of one list row plus its divider, in pixels.
                    int itemStrideX = headHeight + (int) getActivity().getResources().getDimension(R.dimen.push_list_divider_h);
                    RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) topView.getLayoutParams();
                    // Past the first row, the amount by which the header is taller than one stride
                    // is added back. With offset 300, stride 110 and header height 150, the margin
                    // is -((300 - (110 - 150)) / 2) = -170. The integer division truncates toward
                    // zero.
                    if (firstVisibleItem > 0) {
                        int mTop = -((offset - (itemStrideX - headerView.getHeight())) / 2);
                        p.setMargins(0, mTop, 0, 0);

                    } else {
                        // While the first row is still visible the margin is simply half the
                        // offset; an offset of 41 gives -20.
                        int mTop = -(offset / 2);
                        p.setMargins(0, mTop, 0, 0);
                    }
                    topView.setLayoutParams(p);

                }
            });
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {

                    Object item = adapter.getItemAtPosition(position);
                    // A null item, such as the header row, ends the handler without tracking.
                    if (item == null) {
                        return;
                    }

                    AppInfo appInfo = (AppInfo) item;
                    String name = "";
                    // Market type 1001 opens links that are not Google Play links with a view
                    // intent. For Google Play links it only sets the label and starts nothing
                    // here.
                    if (DeviceInfo.getMarketType(getActivity()) == 1001) {
                        if (!DeviceInfo.isGooglePlayLink(getActivity(), appInfo.getUrl())) {
                            Uri link = Uri.parse(appInfo.getUrl());
                            Intent intent = new Intent(Intent.ACTION_VIEW, link);
                            startActivity(intent);
                            name = "Browser";
                        } else {
                            name = "Google Play";
                        }
                    } else {
                        // Other market types branch on category. Category 1 hands links that are
                        // not Google Play links to DeviceInfo by package name. Category 2 does so
                        // only when AppUtils reports it usable. Any other category opens nothing
                        // and leaves the label empty.
                        if (appInfo.getCategory() == 1) {
                            if (!DeviceInfo.isGooglePlayLink(getActivity(), appInfo.getUrl())) {
                                DeviceInfo.openInMobogenie(getActivity(), appInfo.getPackageName());
                                name = "Mobogenie";
                            } else {
                                name = "Google Play";
                            }

                        } else if (appInfo.getCategory() == 2) {
                            if (AppUtils.isMobogenieUsable(getActivity())) {
                                DeviceInfo.openInMobogenie(getActivity(), appInfo.getPackageName());
                                name = "Mobogenie";
                            } else {
                                DeviceInfo.isGooglePlayLink(getActivity(), appInfo.getUrl());
                                name = "Google Play";
                            }

                        }

                    }
                    // The label joins the clicked position (which counts the header), the package
                    // name and the chosen name, e.g. "#2: pkg @Browser".
                    GoogleAnalyticsProxy.trackEvent("Explore", "Promo app clicks", "#" + position
                            + ": " + appInfo.getPackageName() + " @" + name);

                }
            });
            listView.setXListViewListener(new XListView.IXListViewListener() {

                @Override
                public void onRefresh(int currentPage) {
                    if (!isActivityUnavailable() || getActivity() != null) {

                        findView(R.id.loading_view).setVisibility(View.VISIBLE);
                        // The server counts every row, also those the parser leaves out.
                        offset = (currentPage - 1) * pageSize;
                        AppListLoader.getInstance(getActivity()).load(new AppListCallback() {
                            @Override
                            public void onAppListLoaded(List<AppInfo> apps) {
                                if (apps != null && apps.size() > 0) {
                                    // New rows are appended before tracking so that indexOf can
                                    // find them.
                                    promoApps.addAll(apps);
                                    for (int i = 0; i < apps.size(); i++) {
                                        AppInfo appInfo = apps.get(i);
                                        int pos = 0;
                                        try {
                                            // indexOf returns the first equal element, so a row
                                            // equal to one loaded earlier is reported at the
                                            // earlier position; pos + 1 makes the number 1-based.
                                            pos = promoApps.indexOf(appInfo);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        GoogleAnalyticsProxy.trackEvent("Explore",
                                                "Promo app shows", "#" + (pos + 1) + ": "
                                                        + appInfo.getPackageName());
                                    }

                                    if (isActivityUnavailable() && getActivity() == null) {
                                        return;
                                    } else {
                                        // Later pages only refresh the shared list and end the
                                        // load-more state.
                                        if (adapter != null) {
                                            adapter.notifyDataSetChanged();
                                            listView.stopLoadMore();
                                        } else {
                                            adapter = new PromoAppAdapter(promoApps,
                                                    getActivity(), imageLoader);
                                            listView.setAdapter(adapter);
                                            // Only the first page can reach this check; 2 rows
                                            // with pageSize 3 means no further page is requested.
                                            if (promoApps.size() < pageSize) {
                                                listView.disableLoadMore();
                                            }
                                        }
                                    }

                                } else {
                                    // A null or empty page ends paging.
                                    listView.disableLoadMore();
                                }

                                findView(R.id.loading_view).setVisibility(View.GONE);

                            }
                        }, pageSize, offset);
                    }

                }
            });
        }
        // The first page loads with offset still 0, and its results are handled the same way as in
        // the load-more handler.
        loadPromoApps();
        onSearchQuery("");
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Counted on every start, not only when the view is created.
        GoogleAnalyticsProxy.trackEvent("Screen is started", "Explore", "None");
        GoogleAnalyticsProxy.trackScreen("Explore");
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_frg_explore;
    }

    /**
     * Handles results exactly like the load-more callback, but reuses the current offset instead
     * of computing one from a page number.
     */
    final void loadPromoApps() {
        if (!this.isActivityUnavailable() || getActivity() != null) {
            findView(R.id.loading_view).setVisibility(View.VISIBLE);
            AppListLoader.getInstance(getActivity()).load(new AppListCallback() {
                @Override
                public void onAppListLoaded(List<AppInfo> apps) {
                    if (apps != null && apps.size() > 0) {
                        promoApps.addAll(apps);
                        for (int i = 0; i < apps.size(); i++) {
                            AppInfo appInfo = apps.get(i);
                            int pos = 0;
                            try {
                                pos = promoApps.indexOf(appInfo);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            GoogleAnalyticsProxy.trackEvent("Explore", "Promo app shows", "#"
                                    + (pos + 1) + ": " + appInfo.getPackageName());
                        }

                        if (isActivityUnavailable() && getActivity() == null) {
                            return;
                        } else {
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                                listView.stopLoadMore();
                            } else {
                                adapter = new PromoAppAdapter(promoApps, getActivity(), imageLoader);
                                listView.setAdapter(adapter);
                                if (promoApps.size() < pageSize) {
                                    listView.disableLoadMore();
                                }
                            }
                        }

                    } else {
                        listView.disableLoadMore();
                    }

                    findView(R.id.loading_view).setVisibility(View.GONE);
                }
            }, pageSize, offset);
        }
    }

}
