/*
 * Tests the disguise chooser fragment under Robolectric. Each test gets a fresh fragment from
 * FragmentHost.show, which also drops the cached ConfigStore, so every test starts from the
 * store's initial state. Choosing a disguise row starts a demo activity. applyInDemo plays that
 * demo through a held touch and the Continue tap, then hands RESULT_OK back to the host; the
 * stored disguise type and the check marks are read only after that. The other tests check that
 * dismissing the info card lasts across new hosts, and that leaving a demo before the gesture
 * completes stores nothing.
 */
package com.zenlanor.privacysecurity.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dolphin.locx.R;
import com.zenlanor.privacysecurity.DisguiseFcActivity;
import com.zenlanor.privacysecurity.DisguiseFingerprintActivity;
import com.zenlanor.privacysecurity.FragmentHost;
import com.zenlanor.privacysecurity.util.ConfigStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChameleonFragmentTest {
    /**
     * Reassigned before every test by open, so no test sees another test's fragment or views.
     */
    private FragmentHost host;
    private ConfigStore store;

    @Before
    public void open() {
        host = FragmentHost.show(new ChameleonFragment());
        // Must be taken after FragmentHost.show, because show nulls the singleton; an instance
        // fetched earlier would be a different object from the one the fragment writes to.
        store = ConfigStore.getInstance(host);
    }

    /**
     * Returns the raw visibility constant so assertions can tell VISIBLE, INVISIBLE and GONE
     * apart, which isShown cannot.
     */
    private int shown(int id) {
        return host.findViewById(id).getVisibility();
    }

    /** Runs a demo screen: holds a finger on the gesture view, then taps Continue. */
    private Activity applyInDemo(Class<? extends Activity> demo, int gestureView) {
        // Consumes the start request the fragment just made, so a later call for the next demo
        // does not get this one again.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(demo.getName(), started.getComponent().getClassName());
        // The demo is built from the very intent the fragment sent, so any extras the fragment put
        // on it reach the demo.
        Activity screen = Robolectric.buildActivity(demo, started).setup().get();
        View continueView = screen.findViewById(R.id.tv_continue);
        // Continue stays hidden until the hold gesture has completed.
        assertFalse(continueView.isShown());
        long now = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent, with no UP, so the finger counts as still held while the
        // looper clock advances.
        screen.findViewById(gestureView).dispatchTouchEvent(
                MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Advancing the main looper 1500 ms lets the demo's hold timer fire; the "Succeeded" toast
        // and the visible Continue both come from that timer.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("Succeeded", ShadowToast.getTextOfLatestToast());
        assertTrue(continueView.isShown());
        continueView.performClick();
        assertTrue(screen.isFinishing());
        // The result reaches the fragment through its host; the fragment saves the choice and
        // moves the check mark only when this RESULT_OK arrives.
        shadowOf(host).receiveResult(started, Activity.RESULT_OK, null);
        return screen;
    }

    @Test
    public void showsTheDisguiseAndAppliesEachOne() {
        // With a fresh store the None row starts checked and the others hidden.
        assertEquals(View.VISIBLE, shown(R.id.iv_none_choose));
        assertEquals(View.GONE, shown(R.id.iv_fc_choose));

        host.findViewById(R.id.ll_fc).performClick();
        applyInDemo(DisguiseFcActivity.class, R.id.click_area_exce);
        // 100 is the value the store holds after the fc demo is completed.
        assertEquals(100, store.getDisguiseType());
        assertEquals(View.VISIBLE, shown(R.id.iv_fc_choose));
        assertEquals(View.GONE, shown(R.id.iv_none_choose));

        host.findViewById(R.id.ll_fingerprint).performClick();
        Activity fingerprint = applyInDemo(DisguiseFingerprintActivity.class, R.id.iv_finger_press);
        assertEquals("the demo shows the lock window's sensor", R.drawable.fingerprint_pad,
                shadowOf(fingerprint.findViewById(R.id.iv_finger_press).getBackground()).getCreatedFromResId());
        // Completing the fingerprint demo replaces 100 with 200; only one disguise is stored at a
        // time.
        assertEquals(200, store.getDisguiseType());
        assertEquals(View.VISIBLE, shown(R.id.iv_finger_choose));

        host.findViewById(R.id.ll_none).performClick();
        // None opens no demo: it is saved at once, so 300 and the "Applied" toast appear without
        // any result round trip.
        assertEquals(300, store.getDisguiseType());
        assertEquals("Applied", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, shown(R.id.iv_none_choose));
        assertEquals(View.GONE, shown(R.id.iv_finger_choose));
    }

    @Test
    public void gotItHidesTheCardForGood() {
        assertEquals(View.VISIBLE, shown(R.id.card_chameleon));
        host.findViewById(R.id.card_got_it).performClick();
        // One second of looper time lets the card's hide step finish; it ends INVISIBLE here, not
        // GONE.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.INVISIBLE, shown(R.id.card_chameleon));
        assertTrue(store.hasShownDisguiseCard());

        // The new host resets the cached store, yet the shown flag survives, so the new fragment
        // lays the card out as GONE from the start.
        FragmentHost again = FragmentHost.show(new ChameleonFragment());
        assertEquals(View.GONE, again.findViewById(R.id.card_chameleon).getVisibility());
    }

    @Test
    public void leavingADemoEarlySavesNothing() {
        host.findViewById(R.id.ll_fc).performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(DisguiseFcActivity.class, started).setup().get();
        long now = SystemClock.uptimeMillis();
        View area = screen.findViewById(R.id.click_area_exce);
        area.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The UP 200 ms after DOWN ends the hold before the timer fires, so after the same 1500 ms
        // Continue is still hidden.
        area.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertFalse(screen.findViewById(R.id.tv_continue).isShown());
        // Home leaves the demo with no RESULT_OK, so the fragment is never told to save.
        shadowOf(screen).clickMenuItem(android.R.id.home);
        assertTrue(screen.isFinishing());
        // 300 is the same value that choosing None stores in the first test, so the choice is
        // unchanged.
        assertEquals(300, store.getDisguiseType());
    }
}
