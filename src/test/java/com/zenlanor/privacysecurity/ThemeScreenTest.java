/*
 * Exercises the themes screen that ThemeTestSupport.showThemes hosts: the featured and local tabs,
 * the featured list fetched from the stub theme server, the offline page, and
 * OnlineThemeViewerActivity. Each test sets the network state with ThemeTestSupport.setOnline
 * before showing the screen. It then waits with StubServerHelper.idleUntil, since answers arrive
 * only as the looper and background work run. setUp starts the server, resets the singletons and
 * gives the device an ANDROID_ID, which refusedAnswerLeavesGridEmpty overrides.
 */
package com.zenlanor.privacysecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dolphin.locx.R;
import com.zenlanor.privacysecurity.theme.dao.ThemeProviderDao;
import com.zenlanor.privacysecurity.theme.manager.ThemeCleaner;
import com.zenlanor.privacysecurity.theme.model.ThemeInfo;
import com.zenlanor.privacysecurity.util.ConfigStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The themes screen: tabs, the featured list from the theme server, and the online viewer. */
@RunWith(RobolectricTestRunner.class)
public class ThemeScreenTest {
    /**
     * Package of a theme that is installed and applied locally; the test that uses it expects it
     * to drop out once the server's list is fetched.
     */
    private static final String RETIRED = "com.zenlanor.privacysecurity.theme.retired";
    private PrivacySecurityApplication app;
    /**
     * The screen shown by the current test. Each test sets it, and featuredGrid reads it.
     */
    private AppCompatActivity host;

    @Before
    public void setUp() {
        StubServerHelper.start(); // in the test's sandbox: https fails when started from @BeforeClass
        app = (PrivacySecurityApplication) RuntimeEnvironment.getApplication();
        ThemeTestSupport.resetSingletons();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
    }

    private GridView featuredGrid() {
        // Page 0 of the pager holds the featured grid and page 1 the local one.
        return ThemeTestSupport.grid(host, 0);
    }

    /** Tabs switch by tap and by swipe; theme events while shown reload the local page. */
    @Test
    public void tabsSwitchByTapAndSwipe() {
        ThemeTestSupport.setOnline(app, false);
        host = ThemeTestSupport.showThemes();
        ViewPager pager = (ViewPager) host.findViewById(R.id.viewPager);
        TextView featured = (TextView) host.findViewById(R.id.tv_featured);
        TextView local = (TextView) host.findViewById(R.id.tv_local);
        int white = app.getResources().getColor(R.color.white);
        int grey = app.getResources().getColor(R.color.theme_tab_text);

        // Tapping the local tab moves the pager to page 1 and swaps the white and grey tab
        // colours.
        local.performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(white, local.getCurrentTextColor());
        assertEquals(grey, featured.getCurrentTextColor());

        pager.setCurrentItem(0); // where a swipe ends
        // The colours follow the pager's page, so they swap back without a tap.
        assertEquals(white, featured.getCurrentTextColor());
        assertEquals(grey, local.getCurrentTextColor());

        // A theme package saved while the screen is shown reaches the local page.
        assertEquals(1, ThemeTestSupport.grid(host, 1).getAdapter().getCount());
        ThemeInfo ocean = new ThemeInfo();
        ocean.setName("Ocean");
        ocean.setPackageName("com.zenlanor.privacysecurity.theme.ocean");
        ocean.setPreviewList(new String[]{"https://applock.example/app/preview/ocean.png"});
        // This call is made only for its side effect; the returned instance is not kept, and the
        // static saveTheme runs after it.
        ThemeCleaner.getInstance(app);
        ThemeCleaner.saveTheme(ocean);
        // Once the looper runs, the local page has reloaded and grown from 1 item to 2.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ThemeTestSupport.grid(host, 1).getAdapter().getCount());
    }

    /** The featured grid comes from the theme server, with thumbnails from the server. */
    @Test
    public void featuredListIsFetchedAndShown() throws Exception {
        ThemeTestSupport.setOnline(app, true);
        host = ThemeTestSupport.showThemes();
        // The adapter stays null until the answer arrives. Two themes come back, the first named
        // Ocean, and they are also kept in app.themes.
        StubServerHelper.idleUntil(() -> featuredGrid().getAdapter() != null);
        GridView grid = featuredGrid();
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("Ocean", ((ThemeInfo) grid.getAdapter().getItem(0)).getName());
        assertEquals(2, app.themes.size());
        // Measuring and laying out at 720 by 1280 gives the grid its child views, so getChildAt(0)
        // has a thumbnail to wait on.
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 1280);
        StubServerHelper.idleUntil(() -> ((ImageView) grid.getChildAt(0).findViewById(R.id.iv_theme_thumb)).getDrawable() != null);
    }

    /**
     * Offline shows the no-network picture; the list is fetched when the network returns, and the applied
     * theme that the server no longer lists is dropped from the local page on screen.
     */
    @Test
    public void offlineShowsNoNetworkThenFetchesWhenOnline() throws Exception {
        // Before the screen shows, the retired theme is installed, recorded through
        // ThemeProviderDao and set as the applied theme.
        ThemeTestSupport.installTheme(app, RETIRED);
        ThemeInfo retired = new ThemeInfo();
        retired.setPackageName(RETIRED);
        new ThemeProviderDao(app).saveTheme(retired);
        ConfigStore.getInstance(app).setThemePackageName(RETIRED);
        ThemeTestSupport.setOnline(app, false);
        host = ThemeTestSupport.showThemes();
        View noNetwork = ThemeTestSupport.page(host, 0).findViewById(R.id.iv_wifi);
        assertEquals(View.VISIBLE, noNetwork.getVisibility());

        ThemeTestSupport.setOnline(app, true);
        // The fetch is triggered by sending CONNECTIVITY_ACTION once the network is marked online
        // again.
        host.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        StubServerHelper.idleUntil(() -> featuredGrid().getAdapter() != null);
        assertEquals(View.GONE, noNetwork.getVisibility());
        assertEquals(2, featuredGrid().getAdapter().getCount());
        // After the fetch the retired theme is no longer applied, and the local page is back to
        // its single entry.
        assertEquals("", ConfigStore.getInstance(app).getThemePackageName());
        assertEquals(1, ThemeTestSupport.grid(host, 1).getAdapter().getCount());
    }

    /** An answer the server refuses leaves the grid empty. */
    @Test
    public void refusedAnswerLeavesGridEmpty() throws Exception {
        // With ANDROID_ID cleared, the test waits for the loading view to hide and expects no
        // adapter and app.themes left null.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "");
        ThemeTestSupport.setOnline(app, true);
        host = ThemeTestSupport.showThemes();
        View loading = ThemeTestSupport.page(host, 0).findViewById(R.id.loading_view);
        StubServerHelper.idleUntil(() -> loading.getVisibility() == View.GONE);
        assertEquals(null, featuredGrid().getAdapter());
        assertEquals(null, app.themes);
    }

    /** A featured theme opens the viewer; Apply sends a missing theme to its download page and applies an installed one. */
    @Test
    public void viewerPreviewsAndApplies() throws Exception {
        ThemeTestSupport.setOnline(app, true);
        host = ThemeTestSupport.showThemes();
        StubServerHelper.idleUntil(() -> featuredGrid().getAdapter() != null);
        GridView grid = featuredGrid();
        // Tapping item 1 starts the viewer with position 1, and the viewer built from that intent
        // opens its pager on the same item.
        grid.performItemClick(null, 1, 1);
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(1, open.getIntExtra("position", -1));

        OnlineThemeViewerActivity viewer = Robolectric.buildActivity(OnlineThemeViewerActivity.class, open).setup().get();
        assertEquals(1, viewer.viewPager.getCurrentItem());
        // The test waits for the viewer's progress bar to hide before pressing Apply.
        StubServerHelper.idleUntil(() -> viewer.findViewById(R.id.theme_list_progressbar).getVisibility() == View.GONE);

        viewer.findViewById(R.id.btn_appbar_apply).performClick();
        // The theme is not installed yet, so Apply opens its download page with ACTION_VIEW.
        Intent download = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://download.app.example/theme-forest.apk", download.getDataString());

        // Once the theme is installed, Apply sets it as the theme, returns result code 2 and
        // closes the viewer.
        ThemeTestSupport.installTheme(app, "com.zenlanor.privacysecurity.theme.forest");
        viewer.findViewById(R.id.btn_appbar_apply).performClick();
        assertEquals("com.zenlanor.privacysecurity.theme.forest", ConfigStore.getInstance(app).getThemePackageName());
        assertEquals(2, shadowOf(viewer).getResultCode());
        assertTrue(viewer.isFinishing());
    }
}
