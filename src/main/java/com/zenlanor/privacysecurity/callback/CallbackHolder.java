/*
 * A single instance for the whole process, created lazily under the class lock, that keeps one
 * callback object; setting a new one replaces the old.
 */
package com.zenlanor.privacysecurity.callback;

/** Holds the one callback waiting for the result of a screen that is open. */
public final class CallbackHolder {
    private static CallbackHolder instance;
    /**
     * Only setCallback writes this, and passing null clears it.
     */
    private Object callback;

    private CallbackHolder() {
    }

    public static synchronized CallbackHolder getInstance() {
        if (instance == null) {
            instance = new CallbackHolder();
        }
        return instance;
    }

    public synchronized void setCallback(Object callback) {
        this.callback = callback;
    }
}
