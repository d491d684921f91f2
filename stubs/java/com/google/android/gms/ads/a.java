// Stand-in for the Google Mobile Ads SDK's AdListener (com.google.android.gms.ads.AdListener),
// under the obfuscated name the app calls. No ad network is reached.
package com.google.android.gms.ads;

public abstract class a {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
