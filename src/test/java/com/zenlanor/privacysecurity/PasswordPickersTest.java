/*
 * Covers the screens that set a lock: PickNumberActivity for a PIN, PickPatternActivity for a
 * pattern, and SettingUnlockPatternActivity for choosing between them. Each picker takes an entry,
 * asks for it again, and saves only when both entries match; a mismatch starts the round over.
 * Saved values are read back from ConfigStore, which setUp fetches only after resetStores has
 * cleared the cached instance.
 */
package com.zenlanor.privacysecurity;

import android.content.Intent;
import android.widget.TextView;

import com.dolphin.locx.R;
import com.zenlanor.privacysecurity.Fragment.AppLockFragment;
import com.zenlanor.privacysecurity.cmview.SettingSetPatternView;
import com.zenlanor.privacysecurity.lock.LockPackageStore;
import com.zenlanor.privacysecurity.model.AppInfo;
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

/** Setting a PIN, setting a pattern, choosing the lock type. */
@RunWith(RobolectricTestRunner.class)
public class PasswordPickersTest {
    private ConfigStore config;

    @Before
    public void setUp() {
        resetStores();
        config = ConfigStore.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void pinPickerSavesTheConfirmedPinAndLocksThePendingApp() {
        AppInfo app = new AppInfo();
        app.packageName = "com.example.chat";
        // AppLockFragment.pendingApp is a shared static. It is set before the picker starts, and
        // once the PIN is saved it must end up locked and the field cleared.
        AppLockFragment.pendingApp = app;
        PickNumberActivity activity = Robolectric.setupActivity(PickNumberActivity.class);
        TextView text = (TextView) activity.findViewById(R.id.enter_passcode);
        typePin(activity.findViewById(R.id.pin_view), "1234");
        assertEquals(activity.getString(R.string.confirm_pin), text.getText().toString());
        typePin(activity.findViewById(R.id.pin_view), "1234");
        idle(200);
        assertEquals("1234", config.getPinPassword());
        // Level 1 goes with a PIN, against level 2 for a pattern in the test further down.
        assertEquals(1, config.getUpdateLevel());
        assertTrue(activity.isFinishing());
        assertTrue(app.locked);
        assertNull(AppLockFragment.pendingApp);
        // A new LockPackageStore loaded from the activity shows that the package was written out,
        // and not only marked on the AppInfo.
        LockPackageStore store = new LockPackageStore(activity);
        store.load();
        assertTrue(store.getLockedPackages().contains("com.example.chat"));
    }

    @Test
    public void pinMismatchStartsOverAndBackWhileConfirmingOnlyResets() {
        PickNumberActivity activity = Robolectric.setupActivity(PickNumberActivity.class);
        TextView text = (TextView) activity.findViewById(R.id.enter_passcode);
        typePin(activity.findViewById(R.id.pin_view), "1234");
        // 5678 does not match 1234, so the picker shows pin_mismatch and waits for a fresh first
        // entry.
        typePin(activity.findViewById(R.id.pin_view), "5678");
        assertEquals(activity.getString(R.string.pin_mismatch), text.getText().toString());
        // "1111" is that fresh first entry, so this Back comes while confirming. It returns to
        // enter_pin without leaving the activity.
        typePin(activity.findViewById(R.id.pin_view), "1111");
        back(activity);
        assertEquals(activity.getString(R.string.enter_pin), text.getText().toString());
        assertFalse(activity.isFinishing());
        typePin(activity.findViewById(R.id.pin_view), "4321");
        typePin(activity.findViewById(R.id.pin_view), "4321");
        idle(200);
        assertEquals("4321", config.getPinPassword());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void patternPickerSavesTheConfirmedPatternAndAMismatchStartsOver() {
        PickPatternActivity activity = Robolectric.setupActivity(PickPatternActivity.class);
        SettingSetPatternView grid = (SettingSetPatternView) activity.findViewById(R.id.set_pattern_view);
        TextView header = (TextView) activity.findViewById(R.id.nine_state_textview);
        // Cells are numbered row * 3 + column, so 0, 4, 8 run down the diagonal and 5 ends on the
        // middle right.
        drawPattern(grid, 0, 4, 8, 5);
        idle(300);
        assertEquals(activity.getString(R.string.pattern_confirm), header.getText().toString());
        drawPattern(grid, 0, 4, 8, 7);
        idle(300);
        // The second drawing differs in its last cell, so the header shows pattern_error and
        // nothing is stored.
        assertEquals(activity.getString(R.string.pattern_error), header.getText().toString());
        assertFalse(config.getPatternPassword().length() > 0);
        drawPattern(grid, 6, 4, 2, 5);
        // The second drawing of 6, 4, 2, 5 matches. It is stored as "6425" with level 2, and no
        // extra wait is needed before checking.
        drawPattern(grid, 6, 4, 2, 5);
        assertEquals("6425", config.getPatternPassword());
        assertEquals(2, config.getUpdateLevel());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lockTypeChooserShowsTheCurrentTypeAndOpensItsPicker() {
        // Level 2 makes the chooser show the pattern row as current and hide the PIN mark.
        config.setUpdateLevel(2);
        SettingUnlockPatternActivity activity = Robolectric.setupActivity(SettingUnlockPatternActivity.class);
        assertTrue(activity.findViewById(R.id.unlock_setting_pattern).isShown());
        assertFalse(activity.findViewById(R.id.unlock_setting_pin).isShown());
        // Choosing the PIN row starts PickNumberActivity and closes the chooser.
        activity.findViewById(R.id.unlock_pin_item).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PickNumberActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
