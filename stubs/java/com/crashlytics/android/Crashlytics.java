// Stand-in for Crashlytics (com.crashlytics.android.Crashlytics). Once started it logs uncaught
// exceptions, then hands them on to the previous handler.
package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

public final class Crashlytics {
    public final void start(Context context) {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                // Only logged here; the real Crashlytics saves a crash report for upload.
                Log.e("Crashlytics", "crash in " + thread.getName(), ex);
                if (previous != null) {
                    previous.uncaughtException(thread, ex);
                }
            }
        });
    }
}
