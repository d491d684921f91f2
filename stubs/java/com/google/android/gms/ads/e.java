// Stand-in for the Google Mobile Ads SDK's AdRequest.Builder, under the obfuscated name the app
// calls: a() = build().
package com.google.android.gms.ads;

public final class e {
    public final d a() {
        return new d();
    }
}
