// Stand-in for the Google Mobile Ads SDK's InterstitialAd (com.google.android.gms.ads.InterstitialAd),
// under the obfuscated names the app calls: a(String) = setAdUnitId, a(a) = setAdListener,
// a(d) = loadAd, a() = isLoaded, b() = show. There is no ad server here, so every load ends
// in onAdFailedToLoad(no fill) on the main thread and nothing is shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class g {
    private String adUnitId;
    private a listener;
    private boolean loaded;

    public g(Context context) {
    }

    public final void a(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public final void a(a listener) {
        this.listener = listener;
    }

    public final void a(d request) {
        if (adUnitId == null) {
            throw new IllegalStateException("The ad unit ID must be set before loadAd is called.");
        }
        loaded = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdFailedToLoad(d.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public final boolean a() {
        return loaded;
    }

    public final void b() {
        // Only a loaded ad can be shown; the stand-in never loads one.
    }
}
