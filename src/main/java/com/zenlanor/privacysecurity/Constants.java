/*
 * Holds shared string constants; the private constructor keeps the class from being instantiated.
 */
package com.zenlanor.privacysecurity;

public final class Constants {
    /** Broadcast sent when the user leaves the splash that another app opened on a pager page. */
    public static final String DISMISS_SPLASH_PAGER = "com.zenlanor.privacysecurity.DISMISS_SPLASH_PAGER";

    private Constants() {
    }
}
