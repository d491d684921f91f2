/*
 * Drives MainActivity under Robolectric through its open_pager extra and checks which page comes
 * up. Each test builds the activity with start, which takes it to the resumed state and then
 * drains the main looper, and reads the current page back with page. Tabs and grid items are
 * tapped directly and the looper is drained again, because page changes only show once posted work
 * has run. Activities that the screen starts are read from the shadow's queue of next started
 * intents.
 */
package com.zenlanor.privacysecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.dolphin.locx.R;
import com.zenlanor.privacysecurity.Fragment.AppLockFragment;
import com.zenlanor.privacysecurity.Fragment.BasicSettingFragment;
import com.zenlanor.privacysecurity.Fragment.ChameleonFragment;
import com.zenlanor.privacysecurity.Fragment.ExploreFragment;
import com.zenlanor.privacysecurity.Fragment.ThemeFragment;
import com.zenlanor.privacysecurity.secret.SecretInfo;
import com.zenlanor.privacysecurity.secret.core.SecretDataManager;
import com.zenlanor.privacysecurity.util.ConfigStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Builds the activity with the open_pager extra and takes it through setup. It then idles the
     * main looper so that work posted during creation, such as showing the first fragment, has run
     * before the caller looks.
     */
    private MainActivity start(int openPager) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("open_pager", openPager);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Returns the class of whatever fragment is in main_content, so each assertion compares
     * fragment classes.
     */
    private Class<?> page(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_content).getClass();
    }

    @Test
    public void openPagerZeroOpensAppLockAndTabsHostEachFragment() {
        MainActivity activity = start(0);
        assertEquals(AppLockFragment.class, page(activity));
        // tabs[i] must open pages[i]. The two arrays pair up by index, so a new tab needs its
        // fragment class at the same place.
        int[] tabs = { R.id.tab_chameleon, R.id.tab_themes, R.id.tab_settings, R.id.tab_about };
        Class<?>[] pages = { ChameleonFragment.class, ThemeFragment.class, BasicSettingFragment.class,
                AboutUsFragment.class };
        for (int i = 0; i < tabs.length; i++) {
            activity.findViewById(tabs[i]).performClick();
            // The looper is idled after every click, because the fragment swap is not seen until
            // posted work runs.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(pages[i], page(activity));
        }
        // Explore stays hidden here because the show-explore flag is never set in this test; the
        // last test sets it.
        assertEquals(View.GONE, activity.findViewById(R.id.tab_explore).getVisibility());
    }

    @Test
    public void openPagerOneOpensVaultWithHiddenItemsAndATapOpensTheViewer() {
        SecretInfo info = new SecretInfo();
        info.secretPath = "/sdcard/DCIM/.secret/abc";
        info.sourcePath = "/sdcard/DCIM/cat.jpg";
        info.arithmetic = 256;
        info.format = 1;
        // Both records are added before the activity starts, so they already exist when the vault
        // page is built.
        SecretDataManager.add(info);
        SecretInfo video = new SecretInfo();
        video.secretPath = "/sdcard/DCIM/.secret/def";
        video.sourcePath = "/sdcard/DCIM/dog.mp4";
        video.arithmetic = 512;
        video.format = 2;
        SecretDataManager.add(video);
        MainActivity activity = start(1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.vault_page).getVisibility());
        GridView grid = (GridView) activity.findViewById(R.id.vault_grid);
        // The grid shows the source file's name, while the application's mediaList keeps the
        // hidden secretPath.
        assertEquals("cat.jpg", grid.getAdapter().getItem(0));
        assertEquals("/sdcard/DCIM/.secret/abc",
                ((PrivacySecurityApplication) activity.getApplication()).mediaList.get(0).getFilePath());
        // Position 0, the first record, opens PictureViewerActivity. Position 1, the second
        // record, opens VideoPlayActivity with its secretPath first in the playlist extra.
        grid.performItemClick(null, 0, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PictureViewerActivity.class.getName(), next.getComponent().getClassName());
        grid.performItemClick(null, 1, 1);
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("/sdcard/DCIM/.secret/def", next.getStringArrayExtra("playlist")[0]);
        activity.findViewById(R.id.vault_add).performClick();
        assertEquals(PictureListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void exploreShowsOnlyWithTheServerFlag() {
        // The flag is set before start, so it is already in place when the activity is created.
        ConfigStore.getInstance(RuntimeEnvironment.getApplication()).setShowMenuExplore(true);
        MainActivity activity = start(-1);
        View explore = activity.findViewById(R.id.tab_explore);
        assertEquals(View.VISIBLE, explore.getVisibility());
        explore.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page(activity) == ExploreFragment.class);
    }
}
