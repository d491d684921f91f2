/*
 * Robolectric tests for the basic settings list, run against a fresh BasicSettingFragment in
 * FragmentHost. They drive the rows the fragment exposes as fields and check both the stored
 * values and what the rows show. Covered are the app-lock switch and its widget broadcast, the
 * unlock-mode popup and the pattern options it expands, the delay-lock switch with its time popup
 * and tap debounce, uninstall protection through device admin, and the recovery email dialog.
 * settle() advances the main looper so posted expansions and summary updates are applied before
 * assertions.
 */
package com.zenlanor.privacysecurity.Fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.dolphin.locx.R;
import com.zenlanor.privacysecurity.FragmentHost;
import com.zenlanor.privacysecurity.PickNumberActivity;
import com.zenlanor.privacysecurity.PickPatternActivity;
import com.zenlanor.privacysecurity.service.DeviceReceiver;
import com.zenlanor.privacysecurity.util.ConfigStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BasicSettingFragmentTest {
    private FragmentHost host;
    /**
     * Kept so the tests can reach the fragment's row fields and its popup.
     */
    private BasicSettingFragment fragment;
    private ConfigStore store;

    @Before
    public void open() {
        fragment = new BasicSettingFragment();
        host = FragmentHost.show(fragment);
        store = ConfigStore.getInstance(host);
    }

    private void settle() {
        // Runs posted and delayed main-thread work up to one second ahead, so group expansion and
        // summary text are current.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private ExpandableListView list() {
        return (ExpandableListView) host.findViewById(R.id.listView);
    }

    @Test
    public void appLockSwitchStoresStateAndTellsTheWidget() {
        // Row 0 is the app-lock switch and starts on; one tap stores it off, unticks it and sends
        // a widget update as the first broadcast.
        assertTrue(fragment.itemViews.get(0).isChecked());
        fragment.itemViews.get(0).performClick();
        assertFalse(store.isOpen());
        assertFalse(fragment.itemViews.get(0).isChecked());
        Intent sent = shadowOf(host.getApplication()).getBroadcastIntents().get(0);
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, sent.getAction());
    }

    @Test
    public void unlockModeOpensThePickersAndFollowsTheResult() {
        // The unlock-mode row opens a popup, and its puzzle entry starts the pattern picker.
        fragment.patternItem.performClick();
        fragment.popupWindow.getContentView()
                .findViewById(R.id.tv_lock_patten_popwindow_puzzle).performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(PickPatternActivity.class.getName(), started.getComponent().getClassName());

        // The update level is set before the result is delivered, and the summary asserted
        // afterwards follows it: 2 gives Pattern here, and 1 gives PIN below.
        store.setUpdateLevel(2);
        shadowOf(host).receiveResult(started, Activity.RESULT_OK, null);
        settle();
        assertEquals("Pattern", fragment.patternItem.getSummary());
        // Pattern mode expands the unlock-mode group to show its two switches; PIN mode collapses
        // it again.
        int group = fragment.itemViews.indexOf(fragment.patternItem);
        assertTrue(list().isGroupExpanded(group));

        // The two pattern switches now show as children.
        assertTrue(fragment.patternVisibleItem.isChecked());
        // Pattern visibility starts on and one tap stores it off; vibration starts off and one tap
        // stores haptic feedback on and ticks the row.
        fragment.patternVisibleItem.performClick();
        assertFalse(store.isPatternShow());
        fragment.vibrationItem.performClick();
        assertTrue(store.isHapticFeedback());
        assertTrue(fragment.vibrationItem.isChecked());

        // Switching back picks the digital entry, which starts the number picker.
        fragment.patternItem.performClick();
        fragment.popupWindow.getContentView()
                .findViewById(R.id.tv_lock_patten_popwindow_digital).performClick();
        started = shadowOf(host).getNextStartedActivity();
        assertEquals(PickNumberActivity.class.getName(), started.getComponent().getClassName());
        store.setUpdateLevel(1);
        shadowOf(host).receiveResult(started, Activity.RESULT_OK, null);
        settle();
        assertEquals("PIN", fragment.patternItem.getSummary());
        assertFalse(list().isGroupExpanded(group));
    }

    @Test
    public void delayLockSwitchAndDelayTimePopup() {
        // Turning delay lock on stores allow with a default exit time of 5000 ms, expands its
        // group and shows the 5 seconds summary.
        fragment.delayLockItem.performClick();
        assertTrue(store.isAllow());
        assertEquals(5000L, store.getExitTime());
        settle();
        assertTrue(list().isGroupExpanded(fragment.itemViews.indexOf(fragment.delayLockItem)));
        assertEquals("5 seconds", fragment.delayTimeItem.getSummary());

        fragment.delayTimeItem.performClick();
        // The five-minute entry stores 300000 ms (5 × 60 × 1000), and the until-screen-off entry
        // stores -1.
        fragment.popupWindow.getContentView().findViewById(R.id.setting_dialog_5min).performClick();
        assertEquals(300000L, store.getExitTime());
        assertEquals("5 minutes", fragment.delayTimeItem.getSummary());
        fragment.delayTimeItem.performClick();
        fragment.popupWindow.getContentView().findViewById(R.id.setting_dialog_util_lock).performClick();
        assertEquals(-1L, store.getExitTime());
        assertEquals("Until screen off", fragment.delayTimeItem.getSummary());

        // A second tap right after a first one is ignored; after 600 ms it counts again.
        fragment.delayLockItem.performClick();
        // The first tap turns delay lock off from on, and the second falls inside the window, so
        // allow stays false.
        fragment.delayLockItem.performClick();
        assertFalse(store.isAllow());
        // 700 ms of looper time passes the 600 ms window, so the next tap turns delay lock back
        // on.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(700));
        fragment.delayLockItem.performClick();
        assertTrue(store.isAllow());
    }

    @Test
    public void uninstallProtectionThroughDeviceAdmin() {
        // Uninstall protection is the last row; with no activity for ACTION_ADD_DEVICE_ADMIN, the
        // tap shows a toast instead of starting anything.
        View uninstall = fragment.itemViews.get(fragment.itemViews.size() - 1);
        uninstall.performClick();
        assertEquals("Device admin not supported", ShadowToast.getTextOfLatestToast());

        Intent addAdmin = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.android.settings";
        info.activityInfo.name = "DeviceAdminAdd";
        // Registering a resolver makes the add-admin intent resolvable, so the second tap starts
        // it.
        shadowOf(host.getPackageManager()).addResolveInfoForIntent(addAdmin, info);
        uninstall.performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, started.getAction());

        ComponentName admin = new ComponentName(host, DeviceReceiver.class);
        DevicePolicyManager dpm = (DevicePolicyManager) host.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // The admin is made active before the result arrives, so the row is ticked when the result
        // comes back.
        shadowOf(dpm).setActiveAdmin(admin);
        shadowOf(host).receiveResult(started, Activity.RESULT_OK, null);
        assertTrue(((com.zenlanor.privacysecurity.cmview.SettingItemView) uninstall).isChecked());

        // A tap while the row is ticked removes the admin and unticks the row.
        uninstall.performClick();
        assertFalse(dpm.isAdminActive(admin));
        assertFalse(((com.zenlanor.privacysecurity.cmview.SettingItemView) uninstall).isChecked());
    }

    @Test
    public void recoveryEmailDialogChecksSavesAndSkips() {
        // Row 1 opens the recovery email dialog.
        View emailRow = fragment.itemViews.get(1);
        emailRow.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = (EditText) dialog.findViewById(R.id.et_encrypt_mail);
        View error = dialog.findViewById(R.id.ll_layout_pwd_retreiv_email_error);
        // An invalid address shows the error and keeps the dialog open; typing a valid address
        // hides the error as the text changes, before confirming.
        input.setText("not a mail");
        dialog.findViewById(R.id.tv_encrypt_mail_sure).performClick();
        assertEquals(View.VISIBLE, error.getVisibility());
        assertTrue(dialog.isShowing());
        input.setText("me@example.com");
        assertEquals(View.INVISIBLE, error.getVisibility());
        // Confirming a valid address saves it, closes the dialog and shows a toast.
        dialog.findViewById(R.id.tv_encrypt_mail_sure).performClick();
        assertEquals("me@example.com", store.getEmailAddress());
        assertFalse(dialog.isShowing());
        assertEquals("Email saved", ShadowToast.getTextOfLatestToast());

        // Reopening the dialog prefills the saved address; skip closes it without saving the
        // edited text, so the store keeps the first address.
        emailRow.performClick();
        dialog = ShadowDialog.getLatestDialog();
        input = (EditText) dialog.findViewById(R.id.et_encrypt_mail);
        assertEquals("me@example.com", input.getText().toString());
        input.setText("other@example.com");
        dialog.findViewById(R.id.tv_encrypt_mail_skip).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("me@example.com", store.getEmailAddress());
    }
}
