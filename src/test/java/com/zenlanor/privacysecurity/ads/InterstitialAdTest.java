/*
 * Robolectric test of InterstitialAdManager.loadAd against the stub server. The first call records
 * the first-ad time and stores the server's status, type and frequency in ConfigStore, and creates
 * no ad. Later calls create an interstitial only once the first day has passed and the last show
 * is older than the frequency in days.
 */
package com.zenlanor.privacysecurity.ads;

import static com.zenlanor.privacysecurity.StubServerHelper.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.zenlanor.privacysecurity.StubServerHelper;
import com.zenlanor.privacysecurity.util.ConfigStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The ad switch from ads-config.example is stored; an interstitial only after a day and per frequency. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialAdTest {
    private static final long DAY = 86400000L;

    @Before
    public void setUp() {
        StubServerHelper.start();
        // Clearing the instance makes ConfigStore.getInstance build a store on this test's
        // application.
        ConfigStore.instance = null;
    }

    @Test
    public void loadAd_storesServerSwitch_andRequestsAnAdOnlyAfterADayAndTheFrequency() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        final ConfigStore store = ConfigStore.getInstance(context);
        InterstitialAdManager ads = new InterstitialAdManager();

        ads.loadAd(context);
        long first = store.getFirstAdTime();
        // The first-ad time is accepted within 5000 ms of now.
        assertEquals(System.currentTimeMillis(), first, 5000);
        // The status arrives with the server reply, so the test waits for it to become 0 before
        // reading type and frequency.
        idleUntil(() -> store.getAdStatus() == 0);
        assertEquals(1, store.getAdType());
        assertEquals(2, store.getAdFrequency());
        assertNull(ads.interstitialAd);

        ads.loadAd(context);
        assertNull("the first day has no ad", ads.interstitialAd);

        // The first ad is now two days old, but the last show is one day old, which is still
        // inside the 2-day frequency.
        store.setFirstAdTime(first - 2 * DAY);
        store.setLastShowAdTime(System.currentTimeMillis() - DAY);
        ads.loadAd(context);
        assertNull("shown a day ago, the frequency is two days", ads.interstitialAd);

        // Three days since the last show exceeds the frequency of 2, so an interstitial is
        // created.
        store.setLastShowAdTime(System.currentTimeMillis() - 3 * DAY);
        ads.loadAd(context);
        assertNotNull(ads.interstitialAd);
    }
}
