/*
 * Tests the three outcomes of SplashActivity. With no usable lock it shows the welcome that leads
 * to the guide; with a PIN at level 1 it shows a PIN pad; with a pattern at level 2 it shows the
 * pattern grid. Passwords go in through PasswordManager and the level through ConfigStore, after
 * setUp has cleared the cached instances. Every path that unlocks must start MainActivity with the
 * open_pager it was given and then finish the splash.
 */
package com.zenlanor.privacysecurity;

import android.content.Intent;
import android.widget.TextView;

import com.dolphin.locx.R;
import com.zenlanor.privacysecurity.cmview.LockPatternView;
import com.zenlanor.privacysecurity.cmview.SetPatternView;
import com.zenlanor.privacysecurity.password.PasswordManager;
import com.zenlanor.privacysecurity.util.ConfigStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static com.zenlanor.privacysecurity.PasswordsTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** At the splash: the welcome on first run, the PIN and pattern locks. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PrivacySecurityApplication.class)
public class SplashUnlockTest {
    private ConfigStore config;

    @Before
    public void setUp() {
        resetStores();
        config = ConfigStore.getInstance(RuntimeEnvironment.getApplication());
    }

    private SplashActivity splash(int openPager) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class);
        intent.putExtra("open_pager", openPager);
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    /**
     * The -9 default keeps a missing open_pager extra from matching any value a test passes.
     */
    private void assertOpensMain(SplashActivity activity, int openPager) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(openPager, next.getIntExtra("open_pager", -9));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void firstRunWelcomeOpensTheGuide() {
        SplashActivity activity = splash(1);
        assertNotNull(activity.findViewById(R.id.rl_splash));
        // After one second of looper time the welcome animation is started by hand. 100 ms later
        // the guide has been started, carrying open_pager and the position of the splash logo.
        idle(1000);
        activity.findViewById(R.id.rl_splash).getAnimation().start();
        idle(100);
        Intent toGuide = shadowOf(activity).getNextStartedActivity();
        assertEquals(PassWordGuideActivity.class.getName(), toGuide.getComponent().getClassName());
        assertEquals(1, toGuide.getIntExtra("open_pager", -9));
        assertTrue(toGuide.hasExtra("splashLogoY"));
        // The splash's finish is checked only after a further 1400 ms of looper time.
        idle(1400);
        assertTrue(activity.isFinishing());

    }

    @Test
    public void splashPinUnlockOpensMainWithTheRightPin() {
        PasswordManager.getInstance(RuntimeEnvironment.getApplication()).setPinPwd("2580");
        config.setUpdateLevel(1);
        SplashActivity activity = splash(0);
        typePin(activity.findViewById(R.id.pin_view), "2580");
        // The right PIN does not open MainActivity at once; the launch shows up after 100 ms.
        assertNull(shadowOf(activity).getNextStartedActivity());
        idle(100);
        assertOpensMain(activity, 0);
    }

    @Test
    public void wrongPinsAreCountedAndEveryThirdLocksOut() {
        PasswordManager.getInstance(RuntimeEnvironment.getApplication()).setPinPwd("2580");
        config.setUpdateLevel(1);
        SplashActivity activity = splash(-1);
        // After four wrong PINs, failedAttempts reads 1 because it goes back to zero at every
        // third. totalFailures keeps all 4, and the lockout set at the third still holds.
        for (int i = 0; i < 4; i++) {
            typePin(activity.findViewById(R.id.pin_view), "1111");
        }
        assertEquals(1, activity.failedAttempts);
        assertEquals(4, activity.totalFailures);
        assertTrue(activity.lockedOut);
        // One second later the splash is still locked out: nothing has been started and it is not
        // finishing.
        idle(1000);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void splashPatternUnlockOpensMainWithTheRightPattern() {
        PasswordManager.getInstance(RuntimeEnvironment.getApplication()).setNinePwd("0125");
        config.setUpdateLevel(2);
        SplashActivity activity = splash(-1);
        // The right pattern opens MainActivity straight away, with no further wait.
        drawPattern((LockPatternView) activity.findViewById(R.id.lockPattern), 0, 1, 2, 5);
        assertOpensMain(activity, -1);
    }

    @Test
    public void wrongPatternShowsRedAndClearsAfterASecondUnlessRedrawn() {
        PasswordManager.getInstance(RuntimeEnvironment.getApplication()).setNinePwd("0125");
        config.setUpdateLevel(2);
        SplashActivity activity = splash(-1);
        LockPatternView grid = (LockPatternView) activity.findViewById(R.id.lockPattern);
        drawPattern(grid, 0, 3, 6, 7);
        // The wrong pattern draws its cells in this colour and counts one failure. A second later
        // the dot is gone, so cellColor reads 0.
        assertEquals(0xFFE53935, cellColor(grid, 3));
        assertEquals(1, activity.totalFailures);
        idle(1000);
        assertEquals(0, cellColor(grid, 3));

        drawPattern(grid, 0, 3, 6, 7);
        idle(500);
        // A second wrong pattern is followed by a new touch 500 ms later, which is still shown at
        // 1100 ms. So the pending clear does not wipe a drawing begun after the wrong pattern.
        touchCell(grid, 4);
        idle(600);
        assertEquals(0xFFFFFFFF, cellColor(grid, 4));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aPinWithThePatternLevelFallsToTheWelcome() {
        // A PIN stored while the level says pattern gives no PIN pad; the splash falls back to the
        // welcome.
        PasswordManager.getInstance(RuntimeEnvironment.getApplication()).setPinPwd("2580");
        config.setUpdateLevel(2);
        SplashActivity activity = splash(-1);
        assertNull(activity.findViewById(R.id.pin_view));
        assertNotNull(activity.findViewById(R.id.rl_splash));
    }
}
