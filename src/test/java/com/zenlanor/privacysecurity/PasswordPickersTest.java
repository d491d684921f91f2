package com.zenlanor.privacysecurity;

import android.content.Intent;
import android.widget.TextView;

import com.dolphin.locx.R;
import com.zenlanor.privacysecurity.cmview.SettingSetPatternView;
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

/** Jobs 4-6: setting a PIN, setting a pattern, choosing the lock type. */
@RunWith(RobolectricTestRunner.class)
public class PasswordPickersTest {
    private ConfigStore config;

    @Before
    public void setUp() {
        resetStores();
        config = ConfigStore.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void patternPickerSavesTheConfirmedPatternAndAMismatchStartsOver() {
        PickPatternActivity activity = Robolectric.setupActivity(PickPatternActivity.class);
        SettingSetPatternView grid = (SettingSetPatternView) activity.findViewById(R.id.set_pattern_view);
        TextView header = (TextView) activity.findViewById(R.id.nine_state_textview);
        drawPattern(grid, 0, 4, 8, 5);
        idle(300);
        assertEquals(activity.getString(R.string.pattern_confirm), header.getText().toString());
        drawPattern(grid, 0, 4, 8, 7);
        idle(300);
        assertEquals(activity.getString(R.string.pattern_error), header.getText().toString());
        assertFalse(config.getPatternPassword().length() > 0);
        drawPattern(grid, 6, 4, 2, 5);
        drawPattern(grid, 6, 4, 2, 5);
        assertEquals("6425", config.getPatternPassword());
        assertEquals(2, config.getUpdateLevel());
        assertTrue(activity.isFinishing());
    }

}
