package com.zenlanor.privacysecurity.ipc;

import android.content.Context;
import android.os.Binder;

/**
 * Binder that PrivacyService returns to clients in this process.
 */
public class LocalBinder extends Binder {
    private final Context context;

    public LocalBinder(Context context) {
        this.context = context;
    }
}
