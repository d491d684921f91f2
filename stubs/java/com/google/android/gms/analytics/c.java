// Stand-in for Google Analytics v4's HitBuilders.EventBuilder, under the obfuscated names the
// app calls: a(String) = setCategory, b(String) = setAction, c(String) = setLabel, a() = build.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public final class c {
    private final Map<String, String> params = new HashMap<String, String>();

    public c() {
        params.put("t", "event");
    }

    public c(String category, String action) {
        this();
        a(category);
        b(action);
    }

    public final c a(String category) {
        put("ec", category);
        return this;
    }

    public final c b(String action) {
        put("ea", action);
        return this;
    }

    public final c c(String label) {
        put("el", label);
        return this;
    }

    public final Map<String, String> a() {
        return new HashMap<String, String>(params);
    }

    private void put(String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
    }
}
