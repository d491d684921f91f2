/*
 * Robolectric tests of AppLockFragment hosted in a bare AppCompatActivity, with a launcher app
 * BANK and a home app HOME installed. The first test covers the usage-access guide, the app list,
 * and a lock toggle saved in LockPackageStore. It then checks that a running PrivacyService shows
 * the lock window when BANK comes to the front. The second inserts a config row before the
 * fragment shows, then checks the toast shown when no usage-access settings screen exists, the
 * share card header and the stored five-star count.
 */
package com.zenlanor.privacysecurity.lockservice;

import static com.zenlanor.privacysecurity.lockservice.LockTestSupport.BANK;
import static com.zenlanor.privacysecurity.lockservice.LockTestSupport.HOME;
import static com.zenlanor.privacysecurity.lockservice.LockTestSupport.front;
import static com.zenlanor.privacysecurity.lockservice.LockTestSupport.lockWindow;
import static com.zenlanor.privacysecurity.lockservice.LockTestSupport.tick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ContentValues;
import android.content.IntentFilter;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.dolphin.locx.R;
import com.zenlanor.privacysecurity.Fragment.AppLockFragment;
import com.zenlanor.privacysecurity.StubServerHelper;
import com.zenlanor.privacysecurity.lock.LockPackageStore;
import com.zenlanor.privacysecurity.password.PasswordManager;
import com.zenlanor.privacysecurity.service.PrivacyService;
import com.zenlanor.privacysecurity.util.ConfigStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppLockFragmentTest {
    private Application app;

    @Before
    public void setUp() {
        // LockTestSupport.reset clears shared state before any app is installed.
        LockTestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        // BANK carries the launcher category and shows as the list row named Bank; HOME is the
        // front app while nothing is locked.
        LockTestSupport.installApp(app, BANK, "Bank", Intent.CATEGORY_LAUNCHER);
        LockTestSupport.installApp(app, HOME, "Home", Intent.CATEGORY_HOME);
    }

    /**
     * commitNow adds the fragment synchronously, so its views exist once this returns.
     */
    private AppCompatActivity showFragment() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new AppLockFragment()).commitNow();
        return activity;
    }

    /**
     * A fresh store is loaded each time, so the check sees what was saved rather than state held
     * in memory.
     */
    private boolean locked() {
        LockPackageStore store = new LockPackageStore(app);
        store.load();
        return store.getLockedPackages().contains(BANK);
    }

    @Test
    public void chooseAppToLock_toggleSavesAndTheRunningMonitorLocksIt() throws Exception {
        // Registers a settings activity for ACTION_USAGE_ACCESS_SETTINGS with the default
        // category, so the intent resolves. Without usage access granted, the fragment then shows
        // the guide instead of the toast seen in the next test.
        ComponentName settings = new ComponentName("com.android.settings", "UsageAccess");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(settings);
        IntentFilter filter = new IntentFilter(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(settings, filter);
        PasswordManager.getInstance(app).setPinPwd("1234");
        AppCompatActivity activity = showFragment();
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue("no usage access: the guide shows", guide.isShowing());
        guide.findViewById(R.id.tv_guide_confirm).performClick();
        assertFalse(guide.isShowing());
        // Confirming the guide closes it and opens that usage-access settings screen.
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        final ListView list = (ListView) activity.findViewById(R.id.lv_pinnedListView);
        // The app list fills asynchronously; once it is visible, the loading view is gone.
        StubServerHelper.idleUntil(() -> list.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.main_list_loading_img_parent).getVisibility());
        // A ListView gets no size in a test, so measuring and laying it out at 480 by 800 creates
        // its rows. The first row after the headers is Bank.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View row = list.getChildAt(list.getHeaderViewsCount());
        assertEquals("Bank", ((TextView) row.findViewById(R.id.tv_app_name)).getText().toString());

        // HOME is in front when the service starts, and create plus startCommand run its monitor.
        front(app, HOME);
        Robolectric.buildService(PrivacyService.class).create().startCommand(0, 1);
        // A row click saves the lock at once. After BANK comes to the front, one tick lets the
        // monitor show the lock window.
        row.performClick();
        assertTrue(locked());
        front(app, BANK);
        tick(1);
        assertNotNull("the running monitor locks the chosen app", lockWindow(app));

        // A second click on the same row removes the lock.
        row.performClick();
        assertFalse(locked());
    }

    @Test
    public void noUsageAccessSettingsScreen_showsToast_shareCardSharesTheApp() throws Exception {
        ContentValues unhandled = new ContentValues();
        unhandled.put("config_key", "show_five_star_count1");
        unhandled.put("config_value", "-1");
        unhandled.put("cong_what", "2");
        // The config row is inserted before the fragment is shown. No activity handles
        // usage-access settings in this test, so the fragment shows the material_toast text
        // instead of the guide.
        app.getContentResolver().insert(Uri.parse("content://com.cyour.privacy.configprovicer"), unhandled);
        AppCompatActivity activity = showFragment();
        assertEquals(app.getString(R.string.material_toast), ShadowToast.getTextOfLatestToast());

        final ListView list = (ListView) activity.findViewById(R.id.lv_pinnedListView);
        StubServerHelper.idleUntil(() -> list.getVisibility() == View.VISIBLE);
        // The single header is the share card.
        assertEquals(1, list.getHeaderViewsCount());
        activity.findViewById(R.id.tv_share_card_confirm).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The started intent is a chooser that wraps an ACTION_SEND intent in EXTRA_INTENT. After
        // sharing, the stored five-star count reads -2.
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        assertEquals(-2, ConfigStore.getInstance(app).getFiveStarCount());
    }
}
