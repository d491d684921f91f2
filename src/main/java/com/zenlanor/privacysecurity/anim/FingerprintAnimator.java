/*
 * Pulses a view's alpha from 1 down to 0.35 and back without end, each leg taking 900 ms;
 * setTarget must come before start.
 */
package com.zenlanor.privacysecurity.anim;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * Hint on the fake fingerprint sensor: the target pulses until the screen goes away.
 */
public class FingerprintAnimator {
    private View target;

    public void setTarget(View target) {
        this.target = target;
    }

    public void start() {
        ObjectAnimator pulse = ObjectAnimator.ofFloat(target, "alpha", 1f, 0.35f);
        pulse.setDuration(900);
        pulse.setRepeatCount(ValueAnimator.INFINITE);
        pulse.setRepeatMode(ValueAnimator.REVERSE);
        // The animator is not kept by this class, and each call to start begins another one.
        pulse.start();
    }
}
