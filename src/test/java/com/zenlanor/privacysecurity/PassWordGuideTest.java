/*
 * Runs the first-run guide in PassWordGuideActivity. A pattern that is too short is refused, a
 * valid one asks for confirmation, and the same pattern drawn again is stored and hands over to
 * MainActivity. setUp fetches config only after resetStores has cleared the static instances.
 */
package com.zenlanor.privacysecurity;

import android.content.Intent;
import android.widget.TextView;

import com.dolphin.locx.R;
import com.zenlanor.privacysecurity.cmview.SetPatternView;
import com.zenlanor.privacysecurity.util.ConfigStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.zenlanor.privacysecurity.PasswordsTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The first-run guide: draw, confirm, saved as the lock, main screen. */
@RunWith(RobolectricTestRunner.class)
public class PassWordGuideTest {
    private ConfigStore config;

    @Before
    public void setUp() {
        resetStores();
        config = ConfigStore.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void guideSavesTheConfirmedPatternAndOpensMain() {
        Intent toGuide = new Intent(RuntimeEnvironment.getApplication(), PassWordGuideActivity.class);
        // open_pager passes through to MainActivity unchanged. The end of the test checks it
        // against a default of -9, so a missing extra fails.
        toGuide.putExtra("open_pager", 1);
        // The splash hands over its logo's top, about half the screen.
        toGuide.putExtra("splashLogoY", RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().heightPixels / 2);
        PassWordGuideActivity guide = Robolectric.buildActivity(PassWordGuideActivity.class, toGuide).setup().get();
        SetPatternView grid = (SetPatternView) guide.findViewById(R.id.guide_pattern_view);
        TextView tip = (TextView) guide.findViewById(R.id.guide_tip);
        // Two cells are fewer than the guide accepts, so the error tip shows and the guide stays
        // at the first step.
        drawPattern(grid, 0, 1);
        assertEquals(guide.getString(R.string.pattern_error_tip), tip.getText().toString());
        assertTrue("the tip has room on the screen", tip.getHeight() > 0);
        drawPattern(grid, 0, 1, 2, 5);
        assertEquals(guide.getString(R.string.pattern_confirm), tip.getText().toString());
        drawPattern(grid, 0, 1, 2, 5);
        assertTrue(tip.getText().toString().startsWith(guide.getString(R.string.pattern_continue)));
        // The save and the launch are checked only after 200 ms of looper time have run.
        idle(200);
        // The pattern is stored as its cell indices in order: 0, 1, 2, 5 gives "0125". Update
        // level 2 goes with a pattern, where a saved PIN gives 1.
        assertEquals("0125", config.getPatternPassword());
        assertEquals(2, config.getUpdateLevel());
        Intent toMain = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        assertEquals(1, toMain.getIntExtra("open_pager", -9));
        assertTrue(guide.isFinishing());
    }
}
