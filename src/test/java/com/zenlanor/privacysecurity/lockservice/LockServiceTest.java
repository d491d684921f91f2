/*
 * Drives the app-lock service end to end under Robolectric. Each test installs fake apps and marks
 * one as most recently used through the usage-stats shadow. It then advances the main looper in
 * 300 ms ticks so the service's monitor polls, and inspects the lock window the service adds to
 * the window manager. Passwords are typed or drawn through PasswordsTestSupport, and settings
 * change through ConfigStore while the service runs. setUp must run first, so every test starts
 * with empty stores, no leftover monitor and the launcher in front.
 */
package com.zenlanor.privacysecurity.lockservice;

import static com.zenlanor.privacysecurity.lockservice.LockTestSupport.BANK;
import static com.zenlanor.privacysecurity.lockservice.LockTestSupport.HOME;
import static com.zenlanor.privacysecurity.lockservice.LockTestSupport.front;
import static com.zenlanor.privacysecurity.lockservice.LockTestSupport.lockWindow;
import static com.zenlanor.privacysecurity.lockservice.LockTestSupport.tick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.dolphin.locx.R;
import com.zenlanor.privacysecurity.PasswordsTestSupport;
import com.zenlanor.privacysecurity.cmview.LockPatternView;
import com.zenlanor.privacysecurity.model.AppInfo;
import com.zenlanor.privacysecurity.lock.LockPackageStore;
import com.zenlanor.privacysecurity.password.PasswordManager;
import com.zenlanor.privacysecurity.service.PrivacyService;
import com.zenlanor.privacysecurity.util.ConfigStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LockServiceTest {
    /**
     * A second locked app, installed only by the disguise test to check that the window is rebuilt
     * for another package.
     */
    private static final String MAIL = "com.example.mail";
    private Application app;
    private ConfigStore config;

    @Before
    public void setUp() {
        // Must come before the stores below are touched, or passwords and locked apps from an
        // earlier test would leak in.
        LockTestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        config = ConfigStore.getInstance(app);
        LockTestSupport.installApp(app, BANK, "Bank", Intent.CATEGORY_LAUNCHER);
        // The home category is what later marks "the launcher came back", the event after which an
        // unlocked app is locked again.
        LockTestSupport.installApp(app, HOME, "Home", Intent.CATEGORY_HOME);
        AppInfo bank = new AppInfo();
        bank.packageName = BANK;
        // BANK is the only locked package; HOME is never locked.
        new LockPackageStore(app).addLockedApp(bank);
        // The launcher is in front before the service starts, so the first poll sees no locked app
        // and shows no window.
        front(app, HOME);
    }

    private void startService() {
        // onCreate runs first, then one start command with flags 0 and start id 1, which is how
        // the system would start the service.
        Robolectric.buildService(PrivacyService.class).create().startCommand(0, 1);
    }

    @Test
    public void lockChosenApp_rightPinUnlocksUntilTheLauncherComesBack() {
        PasswordManager.getInstance(app).setPinPwd("1234");
        startService();
        assertNull(lockWindow(app));

        front(app, BANK);
        // One tick is 300 ms of looper time, enough for one monitor poll to see BANK in front.
        tick(1);
        View window = lockWindow(app);
        assertNotNull(window);
        assertNotNull(window.findViewById(R.id.pin_view));

        PasswordsTestSupport.typePin(window, "1111");
        tick(1);
        assertNotNull("a wrong PIN keeps the lock", lockWindow(app));

        // The right PIN removes the window at once, before any tick; the three later ticks then
        // show no poll brings it back while BANK stays in front.
        PasswordsTestSupport.typePin(window, "1234");
        assertNull(lockWindow(app));
        tick(3);
        assertNull("the unlocked app stays open while in front", lockWindow(app));

        // Two ticks on the launcher let the monitor see it and forget the unlock; one tick back on
        // BANK shows the window again.
        front(app, HOME);
        tick(2);
        front(app, BANK);
        tick(1);
        assertNotNull("after the launcher the app is locked again", lockWindow(app));
    }

    @Test
    public void patternWindow_wrongPatternShowsWrongThenClears_rightPatternUnlocks() throws Exception {
        PasswordManager.getInstance(app).setNinePwd("012");
        config.setUpdateLevel(2);
        startService();
        front(app, BANK);
        tick(1);
        View window = lockWindow(app);
        LockPatternView pattern = (LockPatternView) window.findViewById(R.id.lockPattern);
        assertNotNull(pattern);

        // Cells 0, 3, 6 are the left column, which differs from the stored top row "012".
        draw(pattern, 0, 3, 6);
        assertEquals("Wrong", displayMode(pattern));
        // Waits 1.3 s of wall-clock time, then runs the looper tasks now due; the view must be
        // back in its normal mode while the window stays.
        Thread.sleep(1300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Correct", displayMode(pattern));
        assertNotNull(lockWindow(app));

        // Cells 0, 1, 2 are the top row and match the stored pattern, so the window closes without
        // a tick.
        draw(pattern, 0, 1, 2);
        assertNull(lockWindow(app));
    }

    @Test
    public void delayToRelock_settingsReachTheRunningMonitor() {
        PasswordManager.getInstance(app).setPinPwd("1234");
        startService();
        // These settings change after the service has started; the idle delivers them, so the test
        // shows they reach the monitor already polling.
        config.setAllow(true);
        config.setExitTime(5000);
        shadowOf(Looper.getMainLooper()).idle();

        front(app, BANK);
        tick(1);
        PasswordsTestSupport.typePin(lockWindow(app), "1234");
        front(app, HOME);
        // Two ticks away is 600 ms, well inside the 5000 ms delay, so coming back shows no lock.
        tick(2);
        front(app, BANK);
        tick(2);
        assertNull("back within the delay: no lock", lockWindow(app));

        front(app, HOME);
        tick(2);
        // Six seconds on the launcher passes the five-second delay, so the next return to BANK is
        // locked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        front(app, BANK);
        tick(1);
        assertNotNull("back after the delay: locked", lockWindow(app));

        // Switching the lock off must also take down the window already on screen, within one
        // tick.
        config.setOpen(false);
        tick(1);
        assertNull(lockWindow(app));
        // A delay change while the lock is off must not switch locking back on.
        config.setExitTime(15000);
        front(app, HOME);
        tick(2);
        front(app, BANK);
        tick(2);
        assertNull("lock switched off, then a delay change: nothing is locked", lockWindow(app));

        // With a nine-dot password set and the lock on again, the next window must be the pattern
        // view, not the PIN.
        PasswordManager.getInstance(app).setNinePwd("012");
        config.setUpdateLevel(2);
        config.setOpen(true);
        front(app, HOME);
        tick(2);
        front(app, BANK);
        tick(1);
        assertNotNull(lockWindow(app).findViewById(R.id.lockPattern));
    }

    @Test
    public void disguises_fingerprintPressRevealsLock_fakeCrashOkGoesHome() {
        PasswordManager.getInstance(app).setPinPwd("1234");
        // With this disguise type the assertions expect the real lock hidden and the fingerprint
        // layer shown.
        config.setDisguiseType(200);
        startService();
        front(app, BANK);
        tick(1);
        View window = lockWindow(app);
        assertEquals(View.GONE, window.findViewById(R.id.parent_layout).getVisibility());
        assertEquals(View.VISIBLE, window.findViewById(R.id.rl_fingerprint).getVisibility());
        // Holding the fingerprint image for 1.1 s reveals the real lock and hides the disguise
        // layer.
        press(window.findViewById(R.id.iv_finger_press), 1100);
        assertEquals(View.VISIBLE, window.findViewById(R.id.parent_layout).getVisibility());
        assertEquals(View.GONE, window.findViewById(R.id.rl_unlock_disguise).getVisibility());

        // The new type is set while this window is still open; after the unlock it takes effect on
        // the next showing.
        config.setDisguiseType(100);
        PasswordsTestSupport.typePin(window, "1234");
        showFor(BANK);
        window = lockWindow(app);
        assertEquals(View.VISIBLE, window.findViewById(R.id.rl_exception_exit).getVisibility());
        assertEquals(View.GONE, window.findViewById(R.id.parent_layout).getVisibility());
        // The message uses the app's label "Bank", not its package name.
        assertEquals("Unfortunately, Bank has stopped.", crashMessage());
        View ok = window.findViewById(R.id.click_area_exce);
        assertTrue(pressesCrashMessage(window));
        // A short 100 ms tap on OK sends the user to the home screen, seen as a started home
        // intent.
        press(ok, 100);
        Intent home = shadowOf(app).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        // Holding the same OK for 1.1 s reveals the real lock instead of going home.
        press(ok, 1100);
        assertEquals(View.VISIBLE, window.findViewById(R.id.parent_layout).getVisibility());

        // still locked, the window shows next for another app, in each lock type
        LockTestSupport.installApp(app, MAIL, "Mail", Intent.CATEGORY_LAUNCHER);
        AppInfo mail = new AppInfo();
        mail.packageName = MAIL;
        new LockPackageStore(app).addLockedApp(mail);
        showFor(MAIL);
        assertEquals("Unfortunately, Mail has stopped.", crashMessage());
        assertEquals(View.GONE, lockWindow(app).findViewById(R.id.parent_layout).getVisibility());
        // Switching to a pattern password keeps the fake crash; the following checks show it for
        // both apps.
        PasswordManager.getInstance(app).setNinePwd("012");
        config.setUpdateLevel(2);
        showFor(BANK);
        assertTrue(pressesCrashMessage(lockWindow(app)));
        showFor(MAIL);
        assertEquals("Unfortunately, Mail has stopped.", crashMessage());
    }

    private void showFor(String pkg) {
        // Two ticks on the launcher clear any unlock, so bringing pkg forward shows a fresh lock
        // window one tick later.
        front(app, HOME);
        tick(2);
        front(app, pkg);
        tick(1);
    }

    private String crashMessage() {
        return ((TextView) lockWindow(app).findViewById(R.id.disg_exception_packagename)).getText().toString();
    }

    /** Whether a finger on the fake crash's OK button shows its message as pressed. */
    private static boolean pressesCrashMessage(View window) {
        // Sends DOWN and then CANCEL, never UP, so no click fires: nothing goes home and the lock
        // is not revealed. The pressed state of the surrounding crash layout is read while the
        // finger is down.
        View ok = window.findViewById(R.id.click_area_exce);
        long down = SystemClock.uptimeMillis();
        ok.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        boolean pressed = window.findViewById(R.id.rl_exception_exit).isPressed();
        ok.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_CANCEL, 10, 10, 0));
        return pressed;
    }

    @Test
    public void screenOffStopsPollingAndForgetsUnlockedApp_screenOnResumes() {
        PasswordManager.getInstance(app).setPinPwd("1234");
        startService();
        front(app, BANK);
        tick(1);
        PasswordsTestSupport.typePin(lockWindow(app), "1234");
        // BANK is unlocked and in front before the screen goes off.
        tick(1);

        // Three ticks after screen off show no window even though a locked app is still in front.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        tick(3);
        assertNull(lockWindow(app));
        // Screen on resumes polling; BANK is locked again without the launcher coming back, so the
        // unlock was dropped at screen off.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        tick(1);
        assertNotNull("the app unlocked before screen off is locked again", lockWindow(app));
    }

    private static void press(View view, long millis) {
        // DOWN and UP share one down time so they form one gesture; idling between them runs the
        // long-press timers up to millis.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        // The UP event time is read after the idle, so the gesture lasts exactly millis of looper
        // time.
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /** Draws cells (row * 3 + column) with one stroke, on a window that was never laid out. */
    private static void draw(LockPatternView view, int... cells) {
        // Lock window views are never laid out in these tests and have width 0; a 300 by 300
        // layout gives the cells positions for the touch points. A view that already has a size
        // keeps it.
        if (view.getWidth() == 0) {
            view.layout(0, 0, 300, 300);
        }
        PasswordsTestSupport.drawPattern(view, cells);
    }

    private static String displayMode(LockPatternView view) throws Exception {
        // displayMode is private, so reflection reads it; String.valueOf turns its value, or null,
        // into the text the tests compare.
        java.lang.reflect.Field field = LockPatternView.class.getDeclaredField("displayMode");
        field.setAccessible(true);
        return String.valueOf(field.get(view));
    }
}
