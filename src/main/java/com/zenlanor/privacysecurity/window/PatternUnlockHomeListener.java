/*
 * Handles gestures from the exception-disguise panel of a PatternUnlockWindow. A home request
 * opens the launcher, and an unlock success removes the overlay and restores the pattern screen.
 */
package com.zenlanor.privacysecurity.window;

import android.app.Service;
import android.content.Intent;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;

import com.zenlanor.privacysecurity.gesture.GestureListener;
import com.dolphin.locx.R;

final class PatternUnlockHomeListener implements GestureListener {
    final PatternUnlockWindow window;

    PatternUnlockHomeListener(PatternUnlockWindow patternUnlockWindow) {
        window = patternUnlockWindow;
    }

    @Override
    public final void onHomeRequested() {
        // A MAIN intent in the HOME category resolves to the device home screen, and the new-task
        // flag lets it start as a task of its own.
        Intent i= new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        window.startActivity(i);
    }

    @Override
    public final void onUnlockSuccess() {
        window.disguiseLayout.setVisibility(View.GONE);
        //震动
        Vibrator vibrator = (Vibrator) window.getApplicationContext()
                .getSystemService(Service.VIBRATOR_SERVICE);
        // Vibrates once for 100 ms after a 100 ms delay; -1 means no repeat.
        vibrator.vibrate(new long[]{100, 100}, -1);

        window.findViewById(R.id.parent).setBackgroundResource(
                R.drawable.action_bar_background);
        ((ImageView) window.findViewById(R.id.iv_logo))
                .setImageResource(R.drawable.logo);

        window.findViewById(R.id.parent_layout).setVisibility(View.VISIBLE);
    }
}
