/*
 * Wraps the SplashActivity in a Runnable object so the activity can post it and later remove that
 * same object; running it does nothing but clear lockPatternView.
 */
package com.zenlanor.privacysecurity;

/**
 * Clears the splash pattern that was shown as wrong. SplashActivity posts it 1000 ms after a miss
 * and removes it when a new pattern starts.
 */
final class PatternClearRunnable implements Runnable {
    final SplashActivity activity;

    PatternClearRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.lockPatternView.clearPattern();
    }
}
