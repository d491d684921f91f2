// Stand-in for Fabric (io.fabric.sdk.android.Fabric): Fabric.with starts each kit once with the
// application context.
package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

public final class Fabric {
    private static boolean started;

    private Fabric() {
    }

    /**
     * Returns nothing and takes only Crashlytics kits, unlike Fabric, whose with accepts any Kit
     * and returns the Fabric instance.
     */
    public static synchronized void with(Context context, Crashlytics... kits) {
        if (started) {
            return;
        }
        started = true;
        for (Crashlytics kit : kits) {
            kit.start(context.getApplicationContext());
        }
    }
}
