/*
 * Walks the app from its launcher entry: the splash leads to the password guide, where a pattern
 * is drawn twice. The next launch shows the pattern lock and opens the main screen, and the
 * service the splash started then locks an app brought to the front. Each screen is built from the
 * intent the one before it started, found with next, so the test fails at the first screen that
 * starts something unexpected. Stores are reset first because this flow needs no password to be
 * set.
 */
package com.zenlanor.privacysecurity.lockservice;

import static com.zenlanor.privacysecurity.PasswordsTestSupport.drawPattern;
import static com.zenlanor.privacysecurity.PasswordsTestSupport.idle;
import static com.zenlanor.privacysecurity.lockservice.LockTestSupport.BANK;
import static com.zenlanor.privacysecurity.lockservice.LockTestSupport.HOME;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.dolphin.locx.R;
import com.zenlanor.privacysecurity.MainActivity;
import com.zenlanor.privacysecurity.PassWordGuideActivity;
import com.zenlanor.privacysecurity.SplashActivity;
import com.zenlanor.privacysecurity.cmview.LockPatternView;
import com.zenlanor.privacysecurity.cmview.SetPatternView;
import com.zenlanor.privacysecurity.lock.LockPackageStore;
import com.zenlanor.privacysecurity.model.AppInfo;
import com.zenlanor.privacysecurity.service.PrivacyService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The whole app from the launcher: first run, pattern lock, main screen, a locked app. */
@RunWith(RobolectricTestRunner.class)
public class WholeAppTest {

    private static Intent next(Activity activity, Class<?> expected) {
        // getNextStartedActivity pops the intent, so each call checks the next start in order.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void firstRunPatternThenPatternLockThenMainThenLockedApp() {
        LockTestSupport.reset();
        Application app = RuntimeEnvironment.getApplication();
        // The manifest's launcher entry must be the splash screen.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());

        ActivityController<SplashActivity> firstStart = Robolectric.buildActivity(SplashActivity.class, launch).setup();
        SplashActivity first = firstStart.get();
        // Idles for 1000 ms, then starts the splash view's animation and idles 100 ms, after which
        // the guide must have been started.
        idle(1000);
        first.findViewById(R.id.rl_splash).getAnimation().start();
        idle(100);
        ActivityController<PassWordGuideActivity> guideStart = Robolectric
                .buildActivity(PassWordGuideActivity.class, next(first, PassWordGuideActivity.class)).setup();
        PassWordGuideActivity guide = guideStart.get();
        SetPatternView grid = (SetPatternView) guide.findViewById(R.id.guide_pattern_view);
        // Cells 0, 4, 8, 5 are the diagonal from top left and then the middle of the right column;
        // the second drawing confirms the first.
        drawPattern(grid, 0, 4, 8, 5);
        drawPattern(grid, 0, 4, 8, 5);
        idle(200);
        next(guide, MainActivity.class);
        // The first-run screens are destroyed before the second launch, as if the app had been
        // closed.
        firstStart.pause().stop().destroy();
        guideStart.pause().stop().destroy();

        ActivityController<SplashActivity> secondStart = Robolectric.buildActivity(SplashActivity.class, launch).setup();
        SplashActivity second = secondStart.get();
        // The second launch, with a password set, starts PrivacyService; its intent is kept to
        // start the service later.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(PrivacyService.class.getName(), service.getComponent().getClassName());
        LockPatternView lock = (LockPatternView) second.findViewById(R.id.lockPattern);
        assertNotNull("the next start shows the pattern lock", lock);
        // The same pattern set during first run unlocks and opens the main screen.
        drawPattern(lock, 0, 4, 8, 5);
        ActivityController<MainActivity> mainStart = Robolectric
                .buildActivity(MainActivity.class, next(second, MainActivity.class)).setup();
        assertNotNull(mainStart.get().getSupportFragmentManager().findFragmentById(R.id.main_content));
        secondStart.pause().stop().destroy();
        mainStart.pause().stop().destroy();

        LockTestSupport.installApp(app, BANK, "Bank", Intent.CATEGORY_LAUNCHER);
        LockTestSupport.installApp(app, HOME, "Home", Intent.CATEGORY_HOME);
        AppInfo bank = new AppInfo();
        bank.packageName = BANK;
        new LockPackageStore(app).addLockedApp(bank);
        // The service is started with the intent the splash used only after BANK is locked, so its
        // first poll already sees it.
        Robolectric.buildService(PrivacyService.class, service).create().startCommand(0, 1);
        LockTestSupport.front(app, HOME);
        LockTestSupport.tick(1);
        // The launcher in front shows no lock window.
        assertNull(LockTestSupport.lockWindow(app));
        LockTestSupport.front(app, BANK);
        LockTestSupport.tick(1);
        // A pattern password makes the window show the pattern view.
        assertNotNull("a locked app in front shows the pattern lock window",
                LockTestSupport.lockWindow(app).findViewById(R.id.lockPattern));
    }
}
