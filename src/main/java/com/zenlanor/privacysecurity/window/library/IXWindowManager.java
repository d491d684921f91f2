/*
 * The contract the monitor calls: show a window class, ask whether one is shown, remove it, and
 * drop cached windows.
 */
package com.zenlanor.privacysecurity.window.library;

import android.content.Intent;

/**
 * Shows lock windows over other apps through WindowManager.
 */
public interface IXWindowManager {
    void show(Intent intent, Class<?> cls, Object owner, Object pwdManager);

    boolean bShow();

    void remove();

    void cleanCache();
}
