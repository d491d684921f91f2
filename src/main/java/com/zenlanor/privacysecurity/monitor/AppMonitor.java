/*
 * Three lifecycle calls a monitor receives: onCreate with a context, onStart, and onDestory.
 */
package com.zenlanor.privacysecurity.monitor;

import android.content.Context;

/**
 * The lock engine as PrivacyService drives it.
 */
public interface AppMonitor {
    void onCreate(Context context);

    void onStart();

    void onDestory();
}
