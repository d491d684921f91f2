/*
 * Passes the PIN view's verdict to the lock window: a correct PIN calls the owner's unlock for the
 * locked package and removes the window, while a wrong one only reports detectFailed and leaves
 * the window up.
 */
package com.zenlanor.privacysecurity.window;

import com.zenlanor.privacysecurity.cmview.OnPinCheckListener;

/**
 * PIN result on the lock window: the right PIN unlocks the app for the monitor and closes the
 * window, a wrong one is counted as a failure.
 */
final class UnLockPinViewOutChangedListener implements OnPinCheckListener {
    private final PinUnlockWindow window;

    UnLockPinViewOutChangedListener(PinUnlockWindow window) {
        this.window = window;
    }

    @Override
    public void onPinCorrect() {
        window.callOwner("unlock", window.pkgName);
        window.finish();
    }

    @Override
    public void onPinWrong() {
        window.callOwner("detectFailed", window.pkgName);
    }
}
