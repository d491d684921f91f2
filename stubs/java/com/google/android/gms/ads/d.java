// Stand-in for the Google Mobile Ads SDK's AdRequest (com.google.android.gms.ads.AdRequest),
// under the obfuscated name the app calls.
package com.google.android.gms.ads;

public final class d {
    /** Error code the SDK gives when no ad is available. */
    public static final int ERROR_CODE_NO_FILL = 3;

    d() {
    }
}
