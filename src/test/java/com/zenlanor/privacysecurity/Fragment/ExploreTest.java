/*
 * Tests the Explore fragment against the stub server started by StubServerHelper. The list loads a
 * first page of three apps; each tap on the footer asks for the next page, until an empty answer
 * removes the footer. Tapping an app must fire an ACTION_VIEW intent with its link. A further test
 * checks that SplashActivity sets the Explore menu switch when a Google account exists, and
 * another checks that AppListParser returns an empty list when the answer has no app array. names
 * reads the adapter's app rows for the assertions.
 */
package com.zenlanor.privacysecurity.Fragment;

import static com.zenlanor.privacysecurity.StubServerHelper.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListAdapter;

import com.dolphin.locx.R;
import com.zenlanor.privacysecurity.SplashActivity;
import com.zenlanor.privacysecurity.StubServerHelper;
import com.zenlanor.privacysecurity.cmview.xlistview.XListView;
import com.zenlanor.privacysecurity.n.AppInfo;
import com.zenlanor.privacysecurity.n.a.AppListParser;
import com.zenlanor.privacysecurity.util.ConfigStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Explore lists the promo apps of appserver.example in pages of three and opens an app's link. */
@RunWith(RobolectricTestRunner.class)
public class ExploreTest {
    @Before
    public void setUp() {
        // Starts the stub server before each test, and clears the cached ConfigStore so each test
        // reads a new store.
        StubServerHelper.start();
        ConfigStore.instance = null;
    }

    @Test
    public void explore_pagesThroughPromoApps_andOpensTheTappedAppsLink() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ExploreFragment fragment = new ExploreFragment();
        // commitNow attaches the fragment synchronously, so getView is not null on the next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        final XListView list = (XListView) fragment.getView().findViewById(R.id.lv_push);

        // Pages arrive asynchronously; idleUntil runs the looper until the adapter holds three
        // apps.
        idleUntil(() -> names(list).size() == 3);
        assertEquals(Arrays.asList("Notes Plus", "Weather Now", "Photo Frame"), names(list));

        ((View) list.findViewById(R.id.xlistview_footer_hint).getParent()).performClick();
        // Tapping the footer's parent view loads page two; it adds two apps after the first three,
        // giving five in load order.
        idleUntil(() -> names(list).size() == 5);
        assertEquals(Arrays.asList("Notes Plus", "Weather Now", "Photo Frame", "Battery Saver", "File Boss"), names(list));

        ((View) list.findViewById(R.id.xlistview_footer_hint).getParent()).performClick();
        // The third request brings nothing more and the footer is removed, which is why the loop
        // waits on the footer count and not on the row count.
        idleUntil(() -> list.getFooterViewsCount() == 0);
        // The list still holds five apps, so the empty page added no rows and removed none.
        assertEquals(5, names(list).size());

        // Position 2 lands on Weather Now, the second app name listed, and the intent asserted
        // below carries that app's link.
        list.performItemClick(null, 2, 2);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.parse("http://download.app.example/weather.apk"), open.getData());
    }

    @Test
    public void splash_withAGoogleAccount_storesTheExploreSwitch() throws Exception {
        // Registers an account of type com.google; the splash screen's check for such an account
        // is what turns the Explore switch on.
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("user@gmail.com", "com.google"));
        final ConfigStore store = ConfigStore.getInstance(RuntimeEnvironment.getApplication());
        // The fresh store starts with the switch off, so the wait below shows that the splash
        // screen set it.
        assertFalse(store.isShowMenuExplore());
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The switch is stored asynchronously, so the test waits for it rather than asserting at
        // once.
        idleUntil(() -> store.isShowMenuExplore());
    }

    @Test
    public void parser_anAnswerWithoutAnAppArrayGivesNoApps() {
        // A data field of null gives an empty list, not an exception and not null.
        assertEquals(0, AppListParser.parseAppList("{\"result\":true,\"data\":null}").size());
    }

    private static List<String> names(XListView list) {
        List<String> names = new ArrayList<String>();
        ListAdapter adapter = list.getAdapter();
        // A null adapter yields an empty list, so idleUntil keeps polling before the first page is
        // set.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // The adapter can hold rows that are not AppInfo; those are skipped, so only app names
            // are compared.
            if (adapter.getItem(i) instanceof AppInfo) {
                names.add(((AppInfo) adapter.getItem(i)).getName());
            }
        }
        return names;
    }
}
