/*
 * Handles a finished pattern on the lock window. The drawn cells are turned into a string and
 * checked with checkNinePwd; a match calls the monitor's unlock method through the window and
 * removes the window. A miss reports detectFailed, switches the view to Wrong mode and schedules a
 * clear one CLEAR_DELAY later. The pending clear lives in the window's shared timer field, so
 * starting a new pattern cancels it.
 */
package com.zenlanor.privacysecurity.window;

import android.os.Handler;
import android.os.Looper;

import com.zenlanor.privacysecurity.cmview.LockPatternView;
import com.zenlanor.privacysecurity.cmview.OnPatternListener;
import com.zenlanor.privacysecurity.cmview.PatternCell;
import com.zenlanor.privacysecurity.cmview.PatternDisplayMode;
import com.zenlanor.privacysecurity.password.PasswordManager;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Pattern result on the lock window: the right pattern unlocks the app for the monitor and closes
 * the window; a wrong one is counted, shown as wrong and cleared after CLEAR_DELAY.
 */
final class UnLockPatternViewOutChangedListener implements OnPatternListener {
    /**
     * Delay in milliseconds before a wrong pattern is wiped from the view.
     */
    static final long CLEAR_DELAY = 1000L;
    private final PatternUnlockWindow window;

    UnLockPatternViewOutChangedListener(PatternUnlockWindow window) {
        this.window = window;
    }

    @Override
    public void onPatternStart() {
        // Cancelling here stops a clear left over from the previous wrong pattern from wiping the
        // pattern the user has just begun.
        if (window.timer != null) {
            window.timer.cancel();
            window.timer = null;
        }
    }

    @Override
    public void onPatternCellAdded(List<PatternCell> pattern) {
    }

    @Override
    public void onPatternDetected(List<PatternCell> pattern) {
        String drawn = LockPatternView.patternToString(pattern);
        if (PasswordManager.getInstance(window.getApplicationContext()).checkNinePwd(drawn)) {
            // The return after finish keeps a correct pattern from also being counted as a
            // failure.
            window.callOwner("unlock", window.pkgName);
            window.finish();
            return;
        }
        window.callOwner("detectFailed", window.pkgName);
        final LockPatternView view = window.lockPatternView;
        view.setDisplayMode(PatternDisplayMode.Wrong);
        // Cancels any earlier timer before a new one is stored, so at most one clear is ever
        // pending.
        onPatternStart();
        // A daemon timer, so its thread does not keep the process alive.
        window.timer = new Timer(true);
        window.timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the timer's own thread, and views may only be touched on
                // the main thread, so the clear is posted to the main looper.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        view.clearPattern();
                    }
                });
            }
        }, CLEAR_DELAY);
    }
}
