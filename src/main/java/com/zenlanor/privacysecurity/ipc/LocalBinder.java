/*
 * Adds no methods or fields to Binder.
 */
package com.zenlanor.privacysecurity.ipc;

import android.content.Context;
import android.os.Binder;

/**
 * Binder that PrivacyService returns to clients in this process.
 */
public class LocalBinder extends Binder {
    public LocalBinder(Context context) {
    }
}
