/*
 * Checks that Back in a password picker raises a dialog offering the recovery mail. In the PIN
 * picker, the positive button opens EncryptedMailActivity, which is then built from that same
 * intent and accepts only a valid address. In the pattern picker, the negative button closes the
 * picker without starting anything.
 */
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

/** Back in a picker offers the recovery mail, which EncryptedMailActivity saves. */
@RunWith(RobolectricTestRunner.class)
public class RecoveryMailTest {
    @Before
    public void setUp() {
        // Clears the cached stores so the saved address is read through a new ConfigStore lookup.
        resetStores();
    }

    @Test
    public void backInThePinPickerOffersTheMailWhichIsSaved() {
        PickNumberActivity picker = Robolectric.setupActivity(PickNumberActivity.class);
        back(picker);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        Intent next = shadowOf(picker).getNextStartedActivity();
        assertEquals(EncryptedMailActivity.class.getName(), next.getComponent().getClassName());

        EncryptedMailActivity mail = Robolectric.buildActivity(EncryptedMailActivity.class, next).setup().get();
        // The mail screen is read by position: child 0 of mail_view is the address field and child
        // 1 is the button row, whose child 1 saves.
        ViewGroup mailView = (ViewGroup) mail.findViewById(R.id.mail_view);
        EditText field = (EditText) mailView.getChildAt(0);
        ViewGroup buttons = (ViewGroup) mailView.getChildAt(1);
        field.setText("not a mail");
        buttons.getChildAt(1).performClick();
        // An invalid address gives the mail_invalid toast and keeps the screen open. A valid one
        // is stored in ConfigStore and closes the screen.
        assertEquals(mail.getString(R.string.mail_invalid), ShadowToast.getTextOfLatestToast());
        assertFalse(mail.isFinishing());
        field.setText("me@example.com");
        buttons.getChildAt(1).performClick();
        assertEquals("me@example.com", ConfigStore.getInstance(mail).getEmailAddress());
        assertTrue(mail.isFinishing());
    }

    @Test
    public void backInThePatternPickerKeepsItUnderTheDialogUntilLeave() {
        PickPatternActivity picker = Robolectric.setupActivity(PickPatternActivity.class);
        back(picker);
        // The picker stays open under the dialog. Only the negative button finishes it, and no
        // other screen is started.
        assertFalse(picker.isFinishing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertTrue(picker.isFinishing());
        assertNull(shadowOf(picker).getNextStartedActivity());
    }
}
