/*
 * Adapts SetPatternView's four callbacks to a listener with different names: finger released
 * becomes started, verified becomes entered, saved becomes confirmed, and stored passes its string
 * on as the set pattern.
 */
package com.zenlanor.privacysecurity.cmview;

import android.content.Context;
import android.util.AttributeSet;

/** SetPatternView reporting its steps under the pattern picker's names. */
public class SettingSetPatternView extends SetPatternView {
    public interface OnPatternListener {
        void onPatternStarted();

        void onPatternEntered(boolean correct);

        void onPatternConfirmed(boolean correct);

        void onPatternSet(String pattern);
    }

    public SettingSetPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPatternListener(final OnPatternListener listener) {
        // Each call wraps the given listener in a new SetPatternView listener that passes each
        // boolean through unchanged. The listener must not be null, because every callback calls
        // it directly.
        setOnPatternListener(new SetPatternView.OnPatternListener() {
            @Override
            public void onFingerReleased() {
                listener.onPatternStarted();
            }

            @Override
            public void onPatternVerified(boolean verifiedSucceed) {
                listener.onPatternEntered(verifiedSucceed);
            }

            @Override
            public void onPatternSaved(boolean saveSucceed) {
                listener.onPatternConfirmed(saveSucceed);
            }

            @Override
            public void onPatternStored(String seedString) {
                listener.onPatternSet(seedString);
            }
        });
    }
}
