/*
 * Static hook that is called with the base Context; install does nothing with it.
 */
package com.zenlanor.privacysecurity.boot;

import android.content.Context;

/**
 * Runs from attachBaseContext, before anything else in the process. It installs the app's
 * secondary code into the class loader when there is any; this build ships a single dex, whose
 * classes the platform loads itself, so there is nothing to add.
 */
public final class ContextInstaller {

    /**
     * No instances; install is static.
     */
    private ContextInstaller() {
    }

    public static void install(Context base) {
    }
}
