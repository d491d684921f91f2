/*
 * Drives UpgradeChecker through user-started and silent update checks and the download that
 * follows, then reads the outcome from ShadowDialog, ShadowToast and the activity's started
 * intents. The check and the download answer asynchronously, so each step waits with idleUntil for
 * the dialog, toast or intent that ends it. setUp starts the stub server and resets ConfigStore
 * before the activity is built.
 */
package com.zenlanor.privacysecurity.upgrade;

import static com.zenlanor.privacysecurity.StubServerHelper.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dolphin.locx.R;
import com.zenlanor.privacysecurity.StubServerHelper;
import com.zenlanor.privacysecurity.util.ConfigStore;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/** The update check, its dialog and the download, against the stub server (update 1.1, code 2). */
@RunWith(RobolectricTestRunner.class)
public class UpgradeCheckTest {
    private Activity activity;

    @Before
    public void setUp() {
        StubServerHelper.start();
        // Cleared so the store binds to this test's application rather than to one kept from an
        // earlier test.
        ConfigStore.instance = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void checkForUpdate_showsUpdate_thenDownloadsAndOpensInstaller() throws Exception {
        new UpgradeChecker(activity).checkForUpdate();
        // Asserted without idling, so the checking toast must appear during checkForUpdate itself.
        assertEquals(activity.getString(R.string.Upgrad_checking_dialog_content), ShadowToast.getTextOfLatestToast());

        final Dialog report = awaitDialog(null);
        assertEquals("Version: 1.1", text(report, R.id.dialog_content_tv1));
        // Agrees with the 8225-byte file checked below: 8225 / 1024 is 8.032.
        assertEquals("8.03kb", text(report, R.id.dialog_content_tv2));
        assertEquals("Faster unlock and new themes.", text(report, R.id.dialog_content_tv3));
        assertEquals(View.GONE, report.findViewById(R.id.dialog_content_lllayout).getVisibility());

        report.findViewById(R.id.button1).performClick();
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(8225, new File(install.getData().getPath()).length());
        assertFalse(report.isShowing());
        // Pressing install closed the report and opened a progress dialog, now the latest, which
        // closed when the download ended.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertFalse(progress.isShowing());
        SeekBar bar = (SeekBar) progress.findViewById(R.id.dialog_content_seekbar);
        assertEquals(8225, bar.getMax());
        // Both equal the byte count, so the final progress report, with every byte written,
        // reached the bar.
        assertEquals(8225, bar.getProgress());
    }

    @Test
    public void checkForUpdate_withPlayAndGoogleAccount_opensTheStoreInsteadOfTheDialog() throws Exception {
        ComponentName play = new ComponentName("com.android.vending", "com.android.vending.AssetBrowserActivity");
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        // Play Store is made resolvable as a launcher activity, and a com.google account is added
        // below; these are the two conditions named in this test.
        pm.addActivityIfNotPresent(play);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(play, launcher);
        shadowOf(AccountManager.get(activity)).addAccount(new Account("user@gmail.com", "com.google"));

        new UpgradeChecker(activity).checkForUpdate();
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=" + activity.getPackageName()), store.getData());
        assertEquals(play, store.getComponent());
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void checkForUpdate_upToDate_saysLatestVersion() throws Exception {
        // With the installed versionCode at the offered code 2 nothing is newer, so the check
        // reports being up to date.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionCode = 2;
        new UpgradeChecker(activity).checkForUpdate();
        final String latest = activity.getString(R.string.Upgrad_Disable_content);
        // The checking toast shows first, so the wait is for the latest toast to turn into the
        // up-to-date text.
        idleUntil(() -> latest.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    /** The silent check: the don't-remind box from the second showing on; a ticked box sets the version aside. */
    @Test
    public void fetchUpdateInfo_offersBoxFromSecondShowing_andKeepsSetAsideVersionQuiet() throws Exception {
        UpgradeChecker checker = new UpgradeChecker(activity);
        checker.fetchUpdateInfo();
        Dialog first = awaitDialog(null);
        assertEquals(View.GONE, first.findViewById(R.id.dialog_content_lllayout).getVisibility());
        // button2 closes the dialog, as the check on the first dialog below confirms, and the next
        // silent check offers the update again.
        first.findViewById(R.id.button2).performClick();

        checker.fetchUpdateInfo();
        // Passing the first dialog makes the wait ignore it and hold out for a new one.
        Dialog second = awaitDialog(first);
        assertFalse(first.isShowing());
        assertEquals(View.VISIBLE, second.findViewById(R.id.dialog_content_lllayout).getVisibility());
        ((CheckBox) second.findViewById(R.id.dialog_content_cb)).setChecked(true);
        second.findViewById(R.id.button2).performClick();

        checker.fetchUpdateInfo();
        // When no dialog is due there is nothing to wait for, so the test idles for 1.5 s of wall
        // time and then checks that the latest dialog is still the closed second one.
        final long end = System.currentTimeMillis() + 1500;
        idleUntil(() -> System.currentTimeMillis() > end);
        assertSame(second, ShadowDialog.getLatestDialog());
        assertFalse(second.isShowing());
    }

    private static Dialog awaitDialog(final Dialog previous) throws Exception {
        // A null previous accepts any dialog; otherwise only a dialog other than the given one
        // ends the wait.
        idleUntil(() -> ShadowDialog.getLatestDialog() != previous && ShadowDialog.getLatestDialog() != null);
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
