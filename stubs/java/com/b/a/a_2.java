// Stand-in for Crashlytics (com.crashlytics.android.Crashlytics), under the obfuscated name the
// app calls. Once started it logs uncaught exceptions, then hands them on to the previous handler.
package com.b.a;

import android.content.Context;
import android.util.Log;

public final class a_2 {
    public final void start(Context context) {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                Log.e("Crashlytics", "crash in " + thread.getName(), ex);
                if (previous != null) {
                    previous.uncaughtException(thread, ex);
                }
            }
        });
    }
}
