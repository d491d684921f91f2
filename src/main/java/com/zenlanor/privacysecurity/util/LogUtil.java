/*
 * Thin wrapper that sends each message to Log.d under the caller's tag.
 */
package com.zenlanor.privacysecurity.util;

import android.util.Log;

/** Debug logging. */
public final class LogUtil {

    private LogUtil() {
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
