/*
 * Helpers shared by the lock tests. They clear the cached stores, give the lock views touches and
 * key presses the way a finger would, and read back what a pattern view drew. Cells are numbered
 * row * 3 + column on a three by three grid laid over the view's bounds. Every input helper ends
 * by running the main looper without moving time forward, so handlers posted by the input have run
 * when it returns.
 */
package com.zenlanor.privacysecurity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zenlanor.privacysecurity.cmview.LockPatternView;
import com.zenlanor.privacysecurity.password.PasswordManager;
import com.zenlanor.privacysecurity.util.ConfigStore;

import org.robolectric.shadows.ShadowCanvas;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** Fresh stores for each test, and a finger on the lock views. */
public final class PasswordsTestSupport {
    private PasswordsTestSupport() {
    }

    /**
     * Nulls the static instances of ConfigStore and PasswordManager. Tests call this in setUp
     * before any getInstance, so values held by an earlier test are not read through these fields.
     */
    public static void resetStores() {
        ConfigStore.instance = null;
        PasswordManager.instance = null;
    }

    /** Draws through the centres of the given cells (row * 3 + column). */
    public static void drawPattern(LockPatternView view, int... cells) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            // Each point is the centre of its cell. On a 300 by 300 view, cell 5 is column 2, row
            // 1, which gives x = 2.5 * 100 = 250 and y = 1.5 * 100 = 150.
            float x = (cells[i] % 3 + 0.5f) * view.getWidth() / 3f;
            float y = (cells[i] / 3 + 0.5f) * view.getHeight() / 3f;
            // The gesture is a down on the first cell, a move through each later cell and an up at
            // the last point, all stamped with the one time t.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
            if (i == cells.length - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        idle(0);
    }

    /** Puts a finger down on one cell and keeps it there. */
    static void touchCell(LockPatternView view, int cell) {
        long t = SystemClock.uptimeMillis();
        float x = (cell % 3 + 0.5f) * view.getWidth() / 3f;
        float y = (cell / 3 + 0.5f) * view.getHeight() / 3f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    /** Presses the keys of a PIN pad, by their labels. */
    public static void typePin(View pad, String digits) {
        for (char c : digits.toCharArray()) {
            findButton(pad, String.valueOf(c)).performClick();
        }
        idle(0);
    }

    private static Button findButton(View view, String label) {
        // Depth-first search for a Button whose text equals label. The first match wins, and null
        // means there is no such key.
        if (view instanceof Button && label.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = findButton(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The colour of the dot drawn for a cell (row * 3 + column) when it shows as drawn, else 0. */
    static int cellColor(View view, int cell) {
        // Draws the view into a bitmap-backed canvas so that ShadowCanvas records every circle
        // drawn.
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        float third = view.getWidth() / 3f;
        for (int i = 0; i < drawn.getCirclePaintHistoryCount(); i++) {
            ShadowCanvas.CirclePaintHistoryEvent dot = drawn.getDrawnCircle(i);
            // A circle's cell comes from its centre divided by a third of the width. For example,
            // centre (250, 150) with a third of 100 gives 2 + 3 * 1 = 5. Circles with a radius of
            // at most a tenth of that third are skipped, so only the larger dot counts.
            if ((int) (dot.centerX / third) + 3 * (int) (dot.centerY / third) == cell && dot.radius > third * 0.1f) {
                return dot.paint.getColor();
            }
        }
        return 0;
    }

    /** A full press of the Back key. */
    static void back(android.app.Activity activity) {
        // Sends a down and then an up, since a lone down is not a full press.
        activity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        idle(0);
    }

    /**
     * Advances the paused main looper's clock by millis and runs every task due by then; 0 runs
     * only what is already due.
     */
    public static void idle(long millis) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
