/*
 * Mutable holder of an app's package name, label, icon and lock flag, filled field by field.
 */
package com.zenlanor.privacysecurity.model;

import android.graphics.drawable.Drawable;

/**
 * An installed app in the App Lock list, with its lock state.
 */
public class AppInfo {
    public String packageName;
    public String appName;
    public Drawable icon;
    public boolean locked;
}
