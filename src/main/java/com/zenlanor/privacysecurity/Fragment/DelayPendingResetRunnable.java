/*
 * A Runnable that only sets the fragment's delayPending flag back to false.
 */
package com.zenlanor.privacysecurity.Fragment;

/**
 * Ends the short block on the delay-lock switch that BasicSettingFragment sets after a click.
 */
final class DelayPendingResetRunnable implements Runnable {
    final private BasicSettingFragment fragment;

    DelayPendingResetRunnable(BasicSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        this.fragment.delayPending = false;
    }
}
