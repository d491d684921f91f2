/*
 * Listens to its own LockPatternView events and runs two rounds. In the first drawing, a pattern
 * of at least MIN_CELLS cells is kept as the candidate and the grid clears for the second round,
 * while a shorter one shows red; either way onPatternVerified reports which. In the second
 * drawing, a match gives onPatternSaved(true) and then onPatternStored with the string. A mismatch
 * shows red, drops the candidate and gives onPatternSaved(false). onPatternStart is passed on as
 * onFingerReleased.
 */
package com.zenlanor.privacysecurity.cmview;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

/**
 * Pattern grid for setting a new pattern: draw it, then draw it again to confirm. The stored form
 * is LockPatternView.patternToString's.
 */
public class SetPatternView extends LockPatternView implements com.zenlanor.privacysecurity.cmview.OnPatternListener {
    /** Steps of setting a pattern, as the first-run guide takes them. */
    public interface OnPatternListener {
        void onFingerReleased();

        void onPatternVerified(boolean verifiedSucceed);

        void onPatternSaved(boolean saveSucceed);

        void onPatternStored(String seedString);
    }

    static final int MIN_CELLS = 4;
    private OnPatternListener stepListener;
    private String firstPattern;

    public SetPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The cast picks the inherited setter; the overload below only stores the step listener.
        setOnPatternListener((com.zenlanor.privacysecurity.cmview.OnPatternListener) this);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        stepListener = listener;
    }

    /** Clears the grid and starts over from the first drawing. */
    @Override
    public void clearPattern() {
        super.clearPattern();
        firstPattern = null;
    }

    @Override
    public void onPatternStart() {
        if (stepListener != null) {
            stepListener.onFingerReleased();
        }
    }

    @Override
    public void onPatternCellAdded(List<PatternCell> pattern) {
    }

    @Override
    public void onPatternDetected(List<PatternCell> pattern) {
        String drawn = patternToString(pattern);
        if (firstPattern == null) {
            boolean longEnough = pattern.size() >= MIN_CELLS;
            if (longEnough) {
                firstPattern = drawn;
                // Calls super's clear, which keeps the candidate; this class's clearPattern would
                // drop it.
                super.clearPattern();
            } else {
                setDisplayMode(PatternDisplayMode.Wrong);
            }
            if (stepListener != null) {
                stepListener.onPatternVerified(longEnough);
            }
        } else {
            boolean same = drawn.equals(firstPattern);
            if (!same) {
                setDisplayMode(PatternDisplayMode.Wrong);
                // After a mismatch, the next drawing counts as a first drawing again.
                firstPattern = null;
            }
            if (stepListener != null) {
                stepListener.onPatternSaved(same);
                if (same) {
                    stepListener.onPatternStored(drawn);
                }
            }
        }
    }
}
