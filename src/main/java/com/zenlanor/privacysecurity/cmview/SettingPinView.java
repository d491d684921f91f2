/*
 * Two-round PIN entry on top of CheckPinView. The first completed PIN is held in firstPin and the
 * second is compared with it. A match hands the PIN to the listener; a mismatch sends the view
 * back to the first round.
 */
package com.zenlanor.privacysecurity.cmview;

import android.content.Context;
import android.util.AttributeSet;

/** PIN pad for setting a new PIN: enter it, then enter it again to confirm. */
public class SettingPinView extends CheckPinView {
    public interface OnPinListener {
        /** True once the first PIN is in and the same one is asked again. */
        void onPinStep(boolean confirming);

        void onPinMismatch();

        void onPinSet(String pin);
    }

    private OnPinListener pinListener;
    /**
     * Null while the first PIN is awaited; non-null means the next entry is the confirmation.
     */
    private String firstPin;

    public SettingPinView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPinListener(OnPinListener listener) {
        pinListener = listener;
    }

    /** Back to entering the first PIN. */
    public void reset() {
        clearInput();
        firstPin = null;
        if (pinListener != null) {
            pinListener.onPinStep(false);
        }
    }

    @Override
    protected void onPinEntered(String pin) {
        if (firstPin == null) {
            firstPin = pin;
            pinListener.onPinStep(true);
        } else if (firstPin.equals(pin)) {
            pinListener.onPinSet(pin);
        } else {
            // reset runs before onPinMismatch, so the listener hears onPinStep(false) first and
            // then the mismatch.
            reset();
            pinListener.onPinMismatch();
        }
    }
}
