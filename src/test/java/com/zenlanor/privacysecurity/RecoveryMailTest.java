package com.zenlanor.privacysecurity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.view.ViewGroup;
import android.widget.Button;

import com.dolphin.locx.R;
import com.zenlanor.privacysecurity.util.ConfigStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static com.zenlanor.privacysecurity.PasswordsTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 7: Back in a picker offers the recovery mail, which EncryptedMailActivity saves. */
@RunWith(RobolectricTestRunner.class)
public class RecoveryMailTest {
    @Before
    public void setUp() {
        resetStores();
    }

    @Test
    public void backInThePatternPickerKeepsItUnderTheDialogUntilLeave() {
        PickPatternActivity picker = Robolectric.setupActivity(PickPatternActivity.class);
        back(picker);
        assertFalse(picker.isFinishing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertTrue(picker.isFinishing());
        assertNull(shadowOf(picker).getNextStartedActivity());
    }
}
