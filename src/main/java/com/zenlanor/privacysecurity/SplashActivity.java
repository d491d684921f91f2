/*
 * Decides at launch whether to show a PIN lock screen, a pattern lock screen or a timed welcome
 * screen, and sends the user on from there. onCreate picks the layout from PasswordManager and the
 * update level in ConfigStore, and logs analytics events labelled by the open_pager extra. It also
 * starts PrivacyService and asks StatusLoader whether the explore menu should show. The nested
 * listeners and runnables reach back into the activity's fields for the handler, the failure
 * counters and openPager. A correct PIN or pattern stores the status bar offset and opens
 * MainActivity; the welcome path zooms out, opens PassWordGuideActivity and finishes.
 */
package com.zenlanor.privacysecurity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.zenlanor.client.UpAndAuLib.util.NetworkUtil;
import com.zenlanor.privacysecurity.o.GoogleAnalyticsProxy;
import com.zenlanor.privacysecurity.o.StatsDispatcher;
import com.zenlanor.privacysecurity.callback.CallbackHolder;
import com.zenlanor.privacysecurity.cmview.CheckPinView;
import com.zenlanor.privacysecurity.cmview.LockPatternView;
import com.zenlanor.privacysecurity.cmview.OnPatternListener;
import com.zenlanor.privacysecurity.cmview.OnPinCheckListener;
import com.zenlanor.privacysecurity.cmview.PatternCell;
import com.zenlanor.privacysecurity.cmview.PatternDisplayMode;
import com.zenlanor.privacysecurity.password.PasswordManager;
import com.zenlanor.privacysecurity.password_retreive.PwdRetreiveView;
import com.zenlanor.privacysecurity.util.SystemBarTintManager;
import com.zenlanor.privacysecurity.util.SystemBarTintManager.SystemBarConfig;
import com.zenlanor.privacysecurity.n.b.StatusCallback;
import com.zenlanor.privacysecurity.n.b.StatusLoader;
import com.zenlanor.privacysecurity.service.PrivacyService;
import com.zenlanor.privacysecurity.startup.AppInitializer;
import com.zenlanor.privacysecurity.util.AppUtils;
import com.zenlanor.privacysecurity.util.ConfigStore;
import com.zenlanor.privacysecurity.util.EmailValidator;
import com.dolphin.locx.R;

import java.util.List;

public class SplashActivity extends Activity {

    // Pin or Pattern pwd protect
    int          failedAttempts     = 0;
    /**
     * Counts every wrong PIN or pattern since onStart; the three-strike rule never resets it.
     */
    long         totalFailures;
    /**
     * Set true on each third consecutive wrong entry; nothing in this class sets it back to false,
     * not even onStart.
     */
    boolean      lockedOut          = false;
    boolean      authenticated      = false;
    /**
     * The pending pattern clear, kept so onPatternStart can cancel it before a new pattern is
     * drawn.
     */
    PatternClearRunnable hideRunnable;
    /**
     * Main-thread handler created in onCreate; every delayed step in this class is posted to it.
     */
    Handler      handler;
    LockPatternView       lockPatternView;
    private PwdRetreiveView pwdRetrieveView;
    private long            startTime;
    /**
     * Launch source: 0 and 1 are the two sources with their own analytics label, and -1 means the
     * extra was absent. It also decides whether the back button shows and is passed on to the next
     * activity.
     */
    int             openPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to come before setContentView, which every branch below calls.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window win = getWindow();
        // Translucent bars let content draw behind them, so the insets measured below are applied
        // as padding to keep views out from under the bars.
        win.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        win.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        PasswordManager passwordManager = PasswordManager.getInstance(getApplicationContext());
        GoogleAnalyticsProxy.trackAppOpen();
        AppInitializer.getInstance(getApplicationContext()).init();
        // Resets the shared holder's callback to null each time this activity is created.
        CallbackHolder.getInstance().setCallback(null);
        handler = new Handler();
        int mStatusHeight = 0;
        int mNavigationBarHeight = 0;
        // Below KitKat both heights stay 0, so the welcome layout gets no padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.show();
            tintManager.setTintResource(R.color.action_bar_bg_color);

            SystemBarConfig config = tintManager.getConfig();
            mStatusHeight = config.getTopInset(false);
            mNavigationBarHeight = config.getNavigationBarHeight();
        }

        openPager = getIntent().getIntExtra("open_pager", -1);
        // The PIN screen needs a stored PIN and update level 1, and the pattern screen needs a
        // pattern and level 2. Any other mix, such as a PIN with level 2, falls through to the
        // welcome screen.
        if (passwordManager.isHavePinPwd() && ConfigStore.getInstance(getApplicationContext()).getUpdateLevel() == 1) {
            int[] insets = getSystemBarInsets();
            int topPadding = insets[0];
            int bottomPadding = insets[1];
            if (openPager == 1) {
                GoogleAnalyticsProxy.trackEvent("Screen is started", "Lock screen", "from Mobogenie Pictures");
            } else if (openPager == 0) {
                GoogleAnalyticsProxy.trackEvent("Screen is started", "Lock screen", "from Mobogenie App Manger");
            } else {
                GoogleAnalyticsProxy.trackEvent("Screen is started", "Lock screen", "None");
            }
            GoogleAnalyticsProxy.trackEvent("Lock screen", "Locked apps", getPackageName());
            setContentView(R.layout.activity_splash_pin_unlock);
            CheckPinView checkPinView = (CheckPinView) findViewById(R.id.pin_view);
            checkPinView.setOnPinCheckListener(new PinCheckListener(this));
            findViewById(R.id.background_layout).setBackgroundResource(R.drawable.action_bar_background);
            ((ImageView) findViewById(R.id.iv_logo)).setImageResource(R.drawable.logo);
            // Showing and then hiding leaves the retrieve view gone, with its reference held in
            // pwdRetrieveView.
            showPwdRetrieve();
            hidePwdRetrieve();

            findViewById(R.id.background_layout).setPadding(0, topPadding, 0, bottomPadding);
        } else if (passwordManager.bHavePatternPwd() && ConfigStore.getInstance(getApplicationContext()).getUpdateLevel() == 2) {
            int[] insets = getSystemBarInsets();
            int topPadding = insets[0];
            int bottomPadding = insets[1];

            if (openPager == 1) {
                GoogleAnalyticsProxy.trackEvent("Screen is started", "Lock screen", "from Mobogenie Pictures");
            } else if (openPager == 0) {
                GoogleAnalyticsProxy.trackEvent("Screen is started", "Lock screen", "from Mobogenie App Manger");
            } else {
                GoogleAnalyticsProxy.trackEvent("Screen is started", "Lock screen", "None");
            }
            GoogleAnalyticsProxy.trackEvent("Lock screen", "Locked apps", getPackageName());
            setContentView(R.layout.activity_splash_pattern_unlock);
            lockPatternView = (LockPatternView) findViewById(R.id.lockPattern);
            lockPatternView.setOnPatternListener(new PatternCheckListener(this));
            findViewById(R.id.parent).setBackgroundResource(R.drawable.action_bar_background);
            ((ImageView) findViewById(R.id.iv_logo)).setImageResource(R.drawable.logo);
            showPwdRetrieve();
            hidePwdRetrieve();
            // The pattern layout adds the guide spacing to the navigation bar height and splits
            // the padding: the bottom goes on the parent and the top on background_layout.
            bottomPadding += (int) getResources().getDimension(R.dimen.guide_pattern_padding);
            findViewById(R.id.parent).setPadding(0, 0, 0, bottomPadding);
            findViewById(R.id.background_layout).setPadding(0, topPadding, 0, 0);
        } else {
            if (openPager == 1) {
                GoogleAnalyticsProxy.trackEvent("Screen is started", "Welcome", "from Mobogenie Pictures");
            } else if (openPager == 0) {
                GoogleAnalyticsProxy.trackEvent("Screen is started", "Welcome", "from Mobogenie App Manger");
            } else {
                GoogleAnalyticsProxy.trackEvent("Screen is started", "Welcome", "None");
            }
            // Only the welcome screen goes full screen; the lock screens keep their translucent
            // bars.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.activity_splash_layout);
            // The zoom-out starts after 1000 ms, and WelcomeZoomRunnable finishes this activity 1400
            // ms after that, about 2400 ms in all.
            handler.postDelayed(new WelcomeZoomRunnable(this), 1000);
            findViewById(R.id.rl_splash).setPadding(0, mStatusHeight, 0, mNavigationBarHeight);
        }
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), PrivacyService.class);
        // Started on every creation, whichever screen is shown.
        startService(intent);
        // The null check covers layouts that have no splash_back_layout.
        View backLayout = findViewById(R.id.splash_back_layout);
        if (backLayout != null) {
            // The back button shows only for launch sources 0 and 1.
            if (openPager != 0 && openPager != 1) {
                backLayout.setVisibility(View.GONE);
            } else {
                backLayout.setVisibility(View.VISIBLE);
            }
            backLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    // Source 0 also gets a DISMISS_SPLASH_PAGER broadcast once this activity
                    // finishes.
                    if (openPager == 0) {
                        Intent intent = new Intent(Constants.DISMISS_SPLASH_PAGER);
                        sendBroadcast(intent);
                    }
                }

            });
        }
        // Because && binds tighter than ||, this reads as (network up and an account email set) or
        // the AppUtils check passing. Otherwise the explore menu flag is switched off without
        // loading anything.
        if (NetworkUtil.isAvailable(this) && !TextUtils.isEmpty(EmailValidator.getAccountEmail(this)) || AppUtils.isMobogenieUsable(this)) {
            StatusLoader.getInstance(this).load(new ExploreStatusCallback(this));
        } else {
            ConfigStore.getInstance(this).setShowMenuExplore(false);
        }

    }

    /**
     * @Return int[] 0 statusbar的高度 ；1 是navigationbar的高度
     */
    private int[] getSystemBarInsets() {
        int[] result = new int[2];
        // On earlier versions the result stays {0, 0}.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            // Each call builds a new tint manager and applies the tint again, just as onCreate
            // does.
            tintManager.show();
            tintManager.setTintResource(R.color.action_bar_bg_color);

            SystemBarConfig config = tintManager.getConfig();
            result[0] = config.getTopInset(false);
            result[1] = config.getNavigationBarHeight();
        }
        return result;
    }

    private void hidePwdRetrieve() {

        // The current layout must contain splash_pwd_retrv_ic, or setVisibility is called on null.
        pwdRetrieveView = (PwdRetreiveView) findViewById(R.id.splash_pwd_retrv_ic);
        pwdRetrieveView.setVisibility(View.GONE);
    }

    private void showPwdRetrieve() {
        findViewById(R.id.splash_pwd_retrv_ic).setVisibility(View.VISIBLE);
    }



    @Override
    protected void onStart() {
        // Runs each time the activity becomes visible, so a returning user starts with zero
        // failures, not authenticated, and a fresh startTime.
        super.onStart();
        failedAttempts = 0;
        authenticated = false;
        startTime = SystemClock.elapsedRealtime();
        totalFailures = 0;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
    @Override
    protected void onResume() {
        super.onResume();
        StatsDispatcher.stopSession(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatsDispatcher.refreshSession(this);
    }

    /**
     * Stores the StatusLoader result in ConfigStore as the explore menu flag.
     */
    static final class ExploreStatusCallback implements StatusCallback {
        final SplashActivity activity;

        ExploreStatusCallback(SplashActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onStatusLoaded(Boolean status) {
            ConfigStore.getInstance(activity).setShowMenuExplore(status);
        }
    }

    /**
     * Second stage of the welcome screen, posted 1000 ms after onCreate.
     */
    static final class WelcomeZoomRunnable implements Runnable {
        final SplashActivity activity;

        WelcomeZoomRunnable(SplashActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void run() {
            // Starting this animation calls WelcomeZoomListener.onAnimationStart, which launches
            // the guide screen while the zoom plays.
            Animation anim = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.animator.zoomout);
            anim.setAnimationListener(new WelcomeZoomListener(activity));
            activity.findViewById(R.id.rl_splash).startAnimation(anim);
            // Finishes this activity 1400 ms after the zoom begins, once the guide screen is on
            // top.
            activity.handler.postDelayed(new FinishRunnable(activity), 1400);
        }
    }

    static final class PinCheckListener implements OnPinCheckListener {
        final SplashActivity activity;

        PinCheckListener(SplashActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onPinCorrect() {
            activity.authenticated = true;
            GoogleAnalyticsProxy.trackEvent("Lock screen", "Authenticated", "isAuthenticated");
            // After 100 ms, OpenMainRunnable measures the window and leaves for MainActivity.
            activity.handler.postDelayed(new OpenMainRunnable(this), 100);
        }

        @Override
        public final void onPinWrong() {
            // Example: three wrong PINs move failedAttempts to 1, 2, then 3, which is reset to 0
            // with lockedOut set; totalFailures reaches 3 and keeps climbing.
            activity.failedAttempts++;
            if (activity.failedAttempts == 3) {
                activity.failedAttempts = 0;
                activity.lockedOut = true;
            }
            activity.totalFailures++;
        }
    }

    /**
     * Posted 100 ms after a correct PIN; it reaches the activity through the listener that posted
     * it.
     */
    static final class OpenMainRunnable implements Runnable {
        final PinCheckListener owner;

        OpenMainRunnable(PinCheckListener owner) {
            this.owner = owner;
        }

        @Override
        public final void run() {
            Rect rect = new Rect();
            // The top of the visible frame is the status bar offset, and ConfigStore keeps it as
            // the decor height.
            owner.activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            ConfigStore.getInstance(owner.activity).setDecorHeight(rect.top);
            Intent intent = new Intent();
            // CLEAR_TOP removes activities above an existing MainActivity in the task instead of
            // stacking a second copy. This activity then finishes, so Back does not return to the
            // lock screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("open_pager", owner.activity.openPager);
            intent.setClass(owner.activity, MainActivity.class);
            owner.activity.startActivity(intent);
            owner.activity.finish();
        }
    }

    /**
     * Checks drawn patterns; unlike the PIN path, a match opens MainActivity at once with no
     * delay.
     */
    static final class PatternCheckListener implements OnPatternListener {
        final SplashActivity activity;

        PatternCheckListener(SplashActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onPatternCellAdded(List<PatternCell> pattern) {
        }

        @Override
        public final void onPatternDetected(List<PatternCell> pattern) {
            // checkNinePwd compares the string form of the drawn cells against the stored pattern.
            String chooseLock = LockPatternView.patternToString(pattern);
            if (PasswordManager.getInstance(activity.getApplicationContext()).checkNinePwd(chooseLock)) {
                activity.authenticated = true;
                GoogleAnalyticsProxy.trackEvent("Lock screen", "Authenticated", "isAuthenticated");
                Rect rect = new Rect();
                activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                ConfigStore.getInstance(activity).setDecorHeight(rect.top);
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("open_pager", activity.openPager);
                intent.setClass(activity, MainActivity.class);
                activity.startActivity(intent);
                activity.finish();
            } else {
                activity.failedAttempts++;
                if (activity.failedAttempts == 3) {
                    activity.failedAttempts = 0;
                    activity.lockedOut = true;
                }
                // A wrong pattern is shown in Wrong mode, and a PatternClearRunnable is scheduled
                // 1000 ms later; the three-strike counting matches PinCheckListener.
                activity.lockPatternView.setDisplayMode(PatternDisplayMode.Wrong);
                activity.hideRunnable = new PatternClearRunnable(activity);
                activity.handler.postDelayed(activity.hideRunnable, 1000);
                activity.totalFailures++;
            }
        }

        @Override
        public final void onPatternStart() {
            // Cancels a pending clear so it cannot fire in the middle of a new drawing;
            // hideRunnable is null until the first wrong pattern.
            if (activity.hideRunnable != null) {
                activity.handler.removeCallbacks(activity.hideRunnable);
            }
        }
    }

    static final class WelcomeZoomListener implements Animation.AnimationListener {
        final SplashActivity activity;

        WelcomeZoomListener(SplashActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onAnimationStart(Animation animation) {
            // Runs when the zoom starts, not when it ends, and passes the logo's top y
            // (iconview2.getTop()) as splashLogoY.
            Intent intent = new Intent();
            intent.setClass(activity, PassWordGuideActivity.class);
            intent.putExtra("splashLogoY", activity.findViewById(R.id.iconview2).getTop());
            intent.putExtra("open_pager", activity.openPager);
            activity.startActivity(intent);
            // Replaces the default transition: zoom in for the new screen and zoom out for this
            // one.
            activity.overridePendingTransition(R.animator.zoomin, R.animator.zoomout);
        }

        @Override
        public final void onAnimationRepeat(Animation animation) {
        }

        @Override
        public final void onAnimationEnd(Animation animation) {
        }
    }

    /**
     * Posted by WelcomeZoomRunnable; it closes the welcome screen once the guide screen has been
     * started.
     */
    static final class FinishRunnable implements Runnable {
        final SplashActivity activity;

        FinishRunnable(SplashActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void run() {
            activity.finish();
        }
    }
}
