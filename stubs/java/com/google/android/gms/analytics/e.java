// Stand-in for Google Analytics v4's HitBuilders.ScreenViewBuilder, under the obfuscated names
// the app calls: a() = build.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public final class e {
    public final Map<String, String> a() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("t", "screenview");
        return params;
    }
}
