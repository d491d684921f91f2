/*
 * Handles the fingerprint-disguise gesture on a PatternUnlockWindow by removing the overlay and
 * restoring the pattern screen underneath; the home callback does nothing.
 */
package com.zenlanor.privacysecurity.window;

import android.app.Service;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;

import com.zenlanor.privacysecurity.gesture.GestureListener;
import com.dolphin.locx.R;

final class PatternUnlockDismissListener implements GestureListener {
    final PatternUnlockWindow window;

    PatternUnlockDismissListener(PatternUnlockWindow patternUnlockWindow) {
        window = patternUnlockWindow;
    }

    @Override
    public final void onUnlockSuccess() {
        // Undoes setupDisguise: the overlay is hidden, the parent background it replaced with a
        // solid colour and the logo are set back, and parent_layout is shown again.
        window.disguiseLayout.setVisibility(View.GONE);
        //震动
        Vibrator vibrator = (Vibrator) window.getApplicationContext()
                .getSystemService(Service.VIBRATOR_SERVICE);
        // Pattern {100, 100} with repeat -1 waits 100 ms, vibrates once for 100 ms and stops.
        vibrator.vibrate(new long[]{100, 100}, -1);

        window.findViewById(R.id.parent).setBackgroundResource(
                R.drawable.action_bar_background);
        ((ImageView) window.findViewById(R.id.iv_logo))
                .setImageResource(R.drawable.logo);

        window.findViewById(R.id.parent_layout).setVisibility(View.VISIBLE);
    }

    @Override
    public final void onHomeRequested() {
    }
}
