/*
 * Turns one press into either a hold or a tap. ACTION_DOWN posts complete on the main looper after
 * HOLD_TIME. If it runs first, it clears pressing and reports success, so the later ACTION_UP only
 * removes callbacks. An ACTION_UP while pressing is still true reports a tap, and ACTION_CANCEL
 * ends the press without any callback.
 */
package com.zenlanor.privacysecurity.gesture;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener of the disguises: a press held for HOLD_TIME completes the hidden gesture, a
 * shorter press counts as a tap. It ignores touches until init() is called.
 */
public class TouchGestureDetector implements View.OnTouchListener {
    /**
     * In milliseconds, as postDelayed takes it.
     */
    static final long HOLD_TIME = 1000L;
    private final View view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private GestureListener listener;
    private boolean enabled;
    private boolean pressing;
    private final Runnable complete = new Runnable() {
        @Override
        public void run() {
            // Clearing pressing here is what stops the coming ACTION_UP from also reporting a tap.
            pressing = false;
            if (listener != null) {
                listener.onUnlockSuccess();
            }
        }
    };

    public TouchGestureDetector(View view) {
        this.view = view;
    }

    public void init() {
        enabled = true;
    }

    public void setGestureListener(GestureListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!enabled || listener == null) {
            // Returning false leaves the touch to the view's normal handling while disabled or
            // without a listener.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressing = true;
                view.setPressed(true);
                listener.onPressStart();
                handler.postDelayed(complete, HOLD_TIME);
                break;
            case MotionEvent.ACTION_UP:
                handler.removeCallbacks(complete);
                view.setPressed(false);
                if (pressing) {
                    pressing = false;
                    listener.onHomeRequested();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(complete);
                view.setPressed(false);
                pressing = false;
                break;
        }
        // Consuming every event, including ACTION_DOWN and moves, keeps the view receiving the
        // rest of the gesture.
        return true;
    }
}
