/*
 * Decides whether to show an interstitial ad and, if so, loads and shows it. loadAd starts a
 * ConfigFetcher and then checks the stored settings. Nothing is shown on the first call, within a
 * day of it, when the status is -1 or 1, when the type is not 1, or before the frequency in days
 * has passed since the last show. The fetcher runs in parallel, so a call may read settings saved
 * by an earlier fetch.
 */
package com.zenlanor.privacysecurity.ads;

import android.content.Context;

import com.zenlanor.privacysecurity.util.ConfigStore;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public final class InterstitialAdManager {
    Context appContext;
    InterstitialAd interstitialAd;

    public final void loadAd(final Context context) {
        // The fetcher and the ad callback both read this application context, so it is set before
        // the fetcher starts.
        this.appContext = context.getApplicationContext();
        new ConfigFetcher(this).start();
        long firstAdTime = ConfigStore.getInstance(context)
                .getFirstAdTime();
        long currentTime = System.currentTimeMillis();
        // A zero first-ad time marks the first call: it only records the current time, so no ad
        // appears until 86,400,000 ms (24 hours) later.
        if (firstAdTime == 0) {
            ConfigStore.getInstance(context).setFirstAdTime(currentTime);
        } else {
            if (currentTime - firstAdTime > 86400000) {
                int adStatus = ConfigStore.getInstance(context)
                        .getAdStatus();
                if (adStatus == -1 || adStatus == 1) {
                    return;
                }
                // Frequency is in days and is multiplied as a long; a frequency of 2 needs
                // 172,800,000 ms since the last show.
                int adFrequency = ConfigStore.getInstance(this.appContext)
                        .getAdFrequency();
                long lastShowAdTime = ConfigStore.getInstance(
                        this.appContext).getLastShowAdTime();
                // 判断当前时间距最后一次显示广告的时间是否满足配置中的显示频率
                if (currentTime - lastShowAdTime > adFrequency * 86400000L
                        && ConfigStore.getInstance(context)
                                .getAdType() == 1) {
                    this.interstitialAd = new InterstitialAd(context);
                    this.interstitialAd
                            .setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
                    AdRequest adRequest = new AdRequest.Builder()
                            .build();
                    this.interstitialAd
                            .setAdListener(new AdListener() {
                                public void onAdLoaded() {
                                    // The last-show time is stored on load, before show() is called,
                                    // so the frequency window starts here.
                                    if (InterstitialAdManager.this.interstitialAd != null
                                            && InterstitialAdManager.this.interstitialAd
                                                    .isLoaded()) {
                                        // 存储当前显示广告的时间
                                        ConfigStore.getInstance(
                                                InterstitialAdManager.this.appContext)
                                                .setLastShowAdTime(
                                                        System.currentTimeMillis());
                                        InterstitialAdManager.this.interstitialAd
                                                .show();
                                    }
                                }
                            });
                    // The ad is shown from onAdLoaded only once loading completes; if it never
                    // loads, the last-show time stays unchanged.
                    this.interstitialAd.loadAd(adRequest);
                }

            }
        }
    }
}
