/*
 * Robolectric tests for the screen that shows the app's data size and offers to clear it in a
 * MaterialDialog. OK clears user data and sends a broadcast, while cancel finishes the screen
 * without clearing. open() seeds package stats before the activity is built, because the screen
 * reads them while it is set up.
 */
package com.zenlanor.privacysecurity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dolphin.locx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CacheActivityTest {
    private CacheActivity open() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        // The shadow package manager returns these stats for size queries; a dataSize of 2048 is
        // what the screen should display.
        PackageStats stats = new PackageStats(app.getPackageName());
        stats.dataSize = 2048;
        shadowOf(app.getPackageManager()).addPackage(info, stats);
        CacheActivity screen = Robolectric.buildActivity(CacheActivity.class).setup().get();
        // Idling runs whatever was posted during setup before the test looks at the label and the
        // dialog.
        shadowOf(getMainLooper()).idle();
        return screen;
    }

    @Test
    public void showsTheDataSizeAndClearsOnOk() throws Exception {
        CacheActivity screen = open();
        // Only the leading digit is checked, so the assertion holds whatever unit text the screen
        // puts after 2048 bytes.
        assertTrue(((TextView) screen.findViewById(R.id.data_item_stub)).getText().toString().startsWith("2"));
        // The activity shows the confirmation dialog on open, so the latest dialog is that one.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // Idling after the click lets posted follow-up work run before the clear and the broadcast
        // are checked.
        shadowOf(getMainLooper()).idle();
        ActivityManager am = (ActivityManager) screen.getSystemService(Context.ACTIVITY_SERVICE);
        assertTrue(shadowOf(am).isApplicationUserDataCleared());
        // The first broadcast sent must carry the receiver-start action, and the activity stays
        // open after OK.
        Intent sent = shadowOf(screen.getApplication()).getBroadcastIntents().get(0);
        assertEquals("com.domobile.applock.START_RECEIVER", sent.getAction());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void cancelClosesWithoutClearing() throws Exception {
        CacheActivity screen = open();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        // NEGATIVE finishes at once, with no idling needed, and leaves user data untouched.
        assertTrue(screen.isFinishing());
        ActivityManager am = (ActivityManager) screen.getSystemService(Context.ACTIVITY_SERVICE);
        assertFalse(shadowOf(am).isApplicationUserDataCleared());
    }
}
