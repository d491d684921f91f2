/*
 * Relays SettingPinView's PIN steps to PickNumberActivity by changing its prompt text and its
 * exitOnBack flag. The finished PIN is handed to a PinSetupRunnable that is posted on the
 * activity's handler.
 */
package com.zenlanor.privacysecurity;

import com.zenlanor.privacysecurity.cmview.SettingPinView;
import com.dolphin.locx.R;

/**
 * Steps of PickNumberActivity's PIN entry: enter, confirm, then PinSetupRunnable saves the PIN.
 * While confirming, Back only starts the entry over.
 */
final class PinChangeListener implements SettingPinView.OnPinListener {
    final PickNumberActivity activity;

    PinChangeListener(PickNumberActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPinStep(boolean confirming) {
        activity.passcodeText.setText(confirming ? R.string.confirm_pin : R.string.enter_pin);
        // exitOnBack is false only while confirming. For example, after the first entry
        // onPinStep(true) shows confirm_pin and clears the flag.
        activity.exitOnBack = !confirming;
    }

    @Override
    public final void onPinMismatch() {
        // Only the text changes here; exitOnBack keeps whatever value it had.
        activity.passcodeText.setText(R.string.pin_mismatch);
    }

    @Override
    public final void onPinSet(String pin) {
        // A short delay lets the last dot show before the screen closes.
        activity.handler.postDelayed(new PinSetupRunnable(this, pin), 200);
    }
}
