/*
 * Builds the basic settings screen as an expandable list whose five group rows are SettingItemView
 * instances held in itemViews: app lock switch, recovery email, unlock type, delay lock switch and
 * uninstall protection. A click on any row reaches onClick, which usually writes the new value to
 * ConfigStore and then calls the matching refresh method; that method reads ConfigStore back and
 * sets the switch, the summary or the group expansion. Child rows (pattern visibility, vibration,
 * delay time) are built lazily by SettingsExpandableAdapter, so their fields are null until those
 * groups are first bound. Popups, the email dialog and the started activities report back through
 * the helper listener classes and onActivityResult. onStart and onStop compare the effective delay
 * so that at most one delay-lock analytics event is sent per visit.
 */
package com.zenlanor.privacysecurity.Fragment;

import android.annotation.SuppressLint;
import android.app.admin.DevicePolicyManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView.LayoutParams;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zenlanor.privacysecurity.o.GoogleAnalyticsProxy;
import com.zenlanor.privacysecurity.cmview.AnimatedExpandableListView;
import com.zenlanor.privacysecurity.cmview.SettingItemView;
import com.zenlanor.privacysecurity.service.DeviceReceiver;
import com.zenlanor.privacysecurity.util.ConfigStore;
import com.zenlanor.privacysecurity.util.DisplayUtils;
import com.dolphin.locx.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置--- 基础设置
 */
public class BasicSettingFragment extends BaseFragment implements OnClickListener {

    /**
     * 弹出的PopupWindow（密码类型/延迟时间）
     */
    PopupWindow popupWindow;

    /**
     * Email dialog that is currently showing; EmailSubmitClickListener dismisses it after a valid
     * address and sets this field back to null.
     */
    MaterialDialog materialDialog;

    /**
     * 设置项列表
     */
    List<SettingItemView> itemViews;
    
    /**
     * 启动应用保护开关
     */
    private SettingItemView lockSwitchItem;

    /**
     * 密码找回回复邮箱
     */
    private SettingItemView emailItem;

    /**
     * 密码模式 数字（Pin）和图案（Pattern）
     */
    SettingItemView patternItem;

    /**
     * 图案模式下显示划过的点
     */
    SettingItemView patternVisibleItem;

    /**
     * 图案滑动时开关震动
     */
    SettingItemView vibrationItem;
    /**
     * 延迟锁开关项
     */
    SettingItemView delayLockItem;
    /**
     * 延迟锁时间item项
     */
    SettingItemView delayTimeItem;

    /**
     * Group positions in this list are indexes into itemViews, which is why the refresh methods
     * and the adapter find rows with indexOf instead of fixed numbers.
     */
    private AnimatedExpandableListView listView;
    /**
     * 防卸载开关
     */
    private SettingItemView uninstallItem;

    /**
     * Effective delay captured in onStart: the stored exit time while delay lock is allowed,
     * otherwise 0, so that onStop can tell whether the feature was switched on, off or changed.
     */
    private long delayBeforeStart;
    /**
     * Delay choices in milliseconds; they must equal the values DelayOptionClickListener stores
     * (5000, 15000, 30000, 60000, 300000, -1), or refreshDelayTime drops to its generic seconds
     * text.
     */
    private final long DELAY_5_SECONDS = 5000;
    private final long DELAY_15_SECONDS = 15000;
    private final long DELAY_30_SECONDS = 30000;
    private final long DELAY_1_MINUTE = 60000;
    private final long DELAY_5_MINUTES = 60000 * 5;
    /**
     * -1 is a marker, not a duration; refreshDelayTime tests it before the generic branch, which
     * would otherwise show 0 seconds because -1 / 1000 is 0 in integer division.
     */
    private final long DELAY_UNTIL_UNLOCK = -1;

    /**
     * 延迟锁开关点击后的短暂屏蔽标记
     */
    boolean delayPending = false;

    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs the base class setup before any findView lookup below.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        rootView = findView(R.id.rl_setting_root);
        // Must be filled before the adapter is attached, because the adapter reads this list's
        // size and entries directly.
        itemViews = new ArrayList<SettingItemView>();

        setActionBarTitle(R.string.action_settings);
        // Add order sets the group positions: 0 lock switch, 1 email, 2 unlock type, 3 delay lock,
        // 4 uninstall protection; every group row must be added to itemViews to appear.
        lockSwitchItem = createSettingItem();
        lockSwitchItem.setTitle(getResources().getString(R.string.open_locks));
        lockSwitchItem.setBackgroundResource(R.color.white);
        lockSwitchItem.setSwitchVisible(true);
        itemViews.add(lockSwitchItem);

        getHostContext();

        emailItem = createSettingItem();
        emailItem.setTitle(getResources().getString(R.string.encrypted_email));
        emailItem.setBackgroundResource(R.drawable.listview_item_selector);
        emailItem.setSwitchVisible(false);
        itemViews.add(emailItem);

        patternItem = createSettingItem();
        patternItem.setTitle(getResources().getString(R.string.unlock_pattern));
        patternItem.setSummary(getResources().getString(R.string.pattern_puzzle));
        patternItem.setBackgroundResource(R.drawable.listview_item_selector);
        patternItem.setSwitchVisible(false);
        itemViews.add(patternItem);

        delayLockItem = createSettingItem();
        delayLockItem.setTitle(getResources().getString(R.string.delay_lock));
        delayLockItem.setSummary(getResources().getString(R.string.delay_lock_tip));
        delayLockItem.setBackgroundResource(R.color.white);
        delayLockItem.setSwitchVisible(true);
        itemViews.add(delayLockItem);

        uninstallItem = createSettingItem();
        uninstallItem.setTitle(getResources().getString(R.string.prevent_the_uninstall));
        uninstallItem.setSummary(getResources().getString(R.string.prevent_the_uninstall_explain));
        uninstallItem.setBackgroundResource(R.color.white);
        uninstallItem.setSwitchVisible(true);
        itemViews.add(uninstallItem);

        listView = (AnimatedExpandableListView) findView(R.id.listView);
        // A null indicator removes the default expand arrow, so each group row shows only its own
        // SettingItemView content.
        listView.setGroupIndicator(null);
        listView.setAdapter(new SettingsExpandableAdapter(this));

        // Syncs every row with ConfigStore without animation; the unlock-type and delay groups may
        // expand right here. Child rows whose fields are still null are not updated now; the
        // adapter refreshes them when it builds them.
        if (isAdded()) {
            refreshLockSwitch(false);
            refreshPatternType(false);
            refreshDelayLock(false);
            refreshUninstallProtection(false);
            refreshPatternVisible(false);
            refreshVibration(false);
            refreshDelayTime(false);
        }

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        GoogleAnalyticsProxy.trackEvent("Screen is started", "Settings", "None");
        GoogleAnalyticsProxy.trackScreen("Settings");

        // Example: delay allowed with 15000 stored gives 15000; delay not allowed gives 0 whatever
        // exit time is stored.
        delayBeforeStart = ConfigStore.getInstance(getActivity()).isAllow() ? ConfigStore.getInstance(getActivity())
                .getExitTime() :
                0;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        long delayAfterStop = ConfigStore.getInstance(getActivity()).isAllow() ? ConfigStore
                .getInstance(getActivity())
                .getExitTime() : 0;
        // Example: 0 then 5000 logs on, 5000 then 0 logs off, 5000 then 30000 logs change;
        // toggling away and back within one visit leaves equal values and logs nothing.
        if (delayBeforeStart != delayAfterStop) {
            if (delayBeforeStart == 0) {
                GoogleAnalyticsProxy.trackEvent("Settings", "\"Delay to lock\" switches", "on");
            } else if (delayAfterStop == 0) {
                GoogleAnalyticsProxy.trackEvent("Settings", "\"Delay to lock\" switches", "off");
            } else {
                GoogleAnalyticsProxy.trackEvent("Settings", "\"Delay to lock\" switches", "change");
            }
        }
    }

    /**
     * 刷新App加锁开关状态
     */
    private void refreshLockSwitch(boolean isAnim) {
        // Callers pass isAnim true after a click or a returned activity and false during the
        // initial sync or adapter binding.
        if (isActivityUnavailable()) {
            return;
        }

        boolean isOpen = ConfigStore.getInstance(getHostContext()).isOpen();
        if (lockSwitchItem != null) {
            if (isOpen) {
                lockSwitchItem.setChecked(true, isAnim);
            } else {
                lockSwitchItem.setChecked(false, isAnim);
            }
        }
    }

    /**
     * 刷新密码类型 Pin/圆点
     */
    private void refreshPatternType(boolean isAnim) {
        if (isActivityUnavailable()) {
            return;
        }

        // Level 2 selects the pattern summary and expands the group to show its two children
        // (visible dots and vibration); any other level selects the PIN summary and collapses
        // them.
        if (ConfigStore.getInstance(getHostContext()).getUpdateLevel() == 2) {
            // 图案
            patternItem.setSummary(getResources().getString(R.string.setting_unlock_patten_pattern));
            int position = -1;
            if (patternItem != null)
                position = itemViews.indexOf(patternItem);
            // The current expansion is checked first, so a refresh that already matches the list
            // changes nothing.
            if (position >= 0 && !listView.isGroupExpanded(position)) {
                if (isAnim) {
                    listView.expandGroupWithAnimation(position);
                } else {
                    listView.expandGroup(position);
                }
            }
        } else {
            // 数字
            patternItem.setSummary(getResources().getString(R.string.setting_unlock_patten_pin));
            int position = -1;
            if (patternItem != null)
                position = itemViews.indexOf(patternItem);
            if (position >= 0 && listView.isGroupExpanded(position)) {
                if (isAnim) {
                    listView.collapseGroupWithAnimation(position);
                } else {
                    listView.collapseGroup(position);
                }
            }
        }
    }

    /**
     * 刷新延迟锁开关状态
     */
    private void refreshDelayLock(boolean isAnim) {
        if (isActivityUnavailable()) {
            return;
        }

        // The delay lock switch and the expansion of its single child (delay time) follow the same
        // stored flag, so the time row is visible only while delay is allowed.
        if (ConfigStore.getInstance(getHostContext()).isAllow()) {
            int position = -1;
            if (delayLockItem != null)
                position = itemViews.indexOf(delayLockItem);
            delayLockItem.setChecked(true, isAnim);
            if (position >= 0 && !listView.isGroupExpanded(position)) {
                if (isAnim) {
                    listView.expandGroupWithAnimation(position);
                } else {
                    listView.expandGroup(position);
                }
            }
        } else {
            int position = -1;
            if (delayLockItem != null)
                position = itemViews.indexOf(delayLockItem);
            delayLockItem.setChecked(false, isAnim);
            if (position >= 0 && listView.isGroupExpanded(position)) {
                if (isAnim) {
                    listView.collapseGroupWithAnimation(position);
                } else {
                    listView.collapseGroup(position);
                }
            }
        }
    }

    /**
     * 刷新防卸载开关状态
     */
    private void refreshUninstallProtection(boolean isAnim) {
        if (isActivityUnavailable()) {
            return;
        }

        // Reads the live device-admin state rather than ConfigStore, so the switch also follows
        // admin changes made outside this screen.
        if (isDeviceAdminActive()) {
            uninstallItem.setChecked(true, isAnim);
        } else {
            uninstallItem.setChecked(false, isAnim);
        }
    }

    /**
     * 刷新 图案模式下显示划过的点开关状态
     */
    final void refreshPatternVisible(boolean isAnim) {
        if (isActivityUnavailable()) {
            return;
        }

        // patternVisibleItem stays null until the adapter builds the first child of the
        // unlock-type group, so before that this method changes nothing.
        if (ConfigStore.getInstance(getHostContext()).isPatternShow() && patternVisibleItem != null) {
            patternVisibleItem.setChecked(true, isAnim);
        } else if (patternVisibleItem != null) {
            patternVisibleItem.setChecked(false, isAnim);
        }
    }

    /**
     * 刷新 震动开关状态
     */
    final void refreshVibration(boolean isAnim) {
        if (isActivityUnavailable()) {
            return;
        }

        if (ConfigStore.getInstance(getHostContext()).isHapticFeedback() && patternVisibleItem != null) {
            vibrationItem.setChecked(true, isAnim);
        } else if (patternVisibleItem != null) {
            vibrationItem.setChecked(false, isAnim);
        }
    }

    /**
     * 刷新 延迟锁时间
     */
    final void refreshDelayTime(boolean isAnim) {
        // Unlike the other refreshes this checks isAdded, and it also returns while delay is not
        // allowed, leaving the last summary text in place.
        if (!isAdded() || !ConfigStore.getInstance(getHostContext()).isAllow()) {
            return;
        }

        // Maps the stored milliseconds to text: 15000 picks the seconds string with "15"; an
        // unlisted value such as 45000 falls to the last branch and shows 45 seconds from 45000 /
        // 1000.
        long delayTime = ConfigStore.getInstance(getHostContext()).getExitTime();
        String text;
        if (DELAY_5_SECONDS == delayTime) {// 5秒
            text = getResources()
                    .getString(R.string.setting_delay_time_seconds, "5");
        } else if (DELAY_15_SECONDS == delayTime) {// 15秒
            text = getResources()
                    .getString(R.string.setting_delay_time_seconds, "15");
        } else if (DELAY_30_SECONDS == delayTime) {// 30秒
            text = getResources()
                    .getString(R.string.setting_delay_time_seconds, "30");
        } else if (DELAY_1_MINUTE == delayTime) {// 1分钟
            text = getResources()
                    .getString(R.string.setting_delay_time_1minute);
        } else if (DELAY_5_MINUTES == delayTime) {// 5分钟
            text = getResources()
                    .getString(R.string.setting_delay_time_minutes, "5");
        } else if (DELAY_UNTIL_UNLOCK == delayTime) {// 直到锁屏
            text = getResources().getString(R.string.setting_delay_util_lock);
        } else {// 未知情况，统一为sec
            text = getResources().getString(R.string.setting_delay_time_seconds,
                    "" + (delayTime / 1000));
        }
        // The summary is set only when the text differs, so rebinding the row or choosing the same
        // delay again does not replay the summary animation.
        if (delayTimeItem != null && !text.equals(delayTimeItem.getSummary())) {
            if (isAnim)
            {
                delayTimeItem.setSummaryWithAnimation(text);
            }
            else
            {
                delayTimeItem.setSummary(text);
            }
        }
    }

    /**
     * 点击事件
     */
    @SuppressLint("InflateParams")
    @Override
    public void onClick(View v) {
        // Every row gets this fragment as listener in createSettingItem, so the clicked view is
        // compared against each row field to find which setting was tapped.
        if (v == null || getActivity() == null) {
            return;
        }
        // isChecked still holds the state before the click, so a checked switch logs off and an
        // unchecked one logs on.
        if (v.equals(lockSwitchItem)) {
            // 启动应用保护/停止应用保护
            if (lockSwitchItem.isChecked()) {
                GoogleAnalyticsProxy.trackEvent("Settings",
                        "\"Enable app lock\" switches",
                        "off");
            }
            else
            {
                GoogleAnalyticsProxy.trackEvent("Settings",
                        "\"Enable app lock\" switches",
                        "on");
            }
            // The negated old state is the new value; the switch itself changes only when
            // refreshLockSwitch reads ConfigStore back.
            ConfigStore.getInstance(getHostContext()).setOpen(!lockSwitchItem.isChecked());
            // Sends ACTION_APPWIDGET_UPDATE so widget providers listening for it can redraw with
            // the new lock state.
            getActivity().sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE));
            refreshLockSwitch(true);
        } else if (v.equals(emailItem)) {
            // 点击弹出密码找回邮箱设置框
            if (isActivityUnavailable()) {
                return;
            }

            // The three listeners below share the edit box, the error line and the error layout;
            // the submit listener closes the dialog through materialDialog, which is why show()
            // must store it there.
            final MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
            builder.title(R.string.encrypted_email);

            View contentView = LayoutInflater.from(getActivity()).inflate(
                    R.layout.layout_encrypt_mail, null);

            // 错误提示view
            View error_layout = contentView
                    .findViewById(R.id.ll_layout_pwd_retreiv_email_error);

            // 错误提示线条
            final View view_pwd_retreive_email_error_line = contentView
                    .findViewById(R.id.view_pwd_retreive_email_error_line);

            // 邮箱地址编辑框
            final EditText et_encrypt_mail = (EditText) contentView
                    .findViewById(R.id.et_encrypt_mail);
            String mail = ConfigStore.getInstance(getActivity()).getEmailAddress();
            if (!TextUtils.isEmpty(mail)) {
                // 以前设置過邮箱地址
                et_encrypt_mail.setText(mail);
            }

            // 确定按钮
            contentView.findViewById(R.id.tv_encrypt_mail_sure)
                    .setOnClickListener(
                            new EmailSubmitClickListener(this, et_encrypt_mail,
                                    view_pwd_retreive_email_error_line, error_layout));
            contentView.findViewById(R.id.tv_encrypt_mail_skip)
                    .setOnClickListener(new EmailSkipClickListener(this));
            et_encrypt_mail.addTextChangedListener(new EmailInputWatcher(this,
                    view_pwd_retreive_email_error_line, error_layout));
            // The dialog returned by show() is kept so EmailSubmitClickListener can dismiss it
            // after a valid address.
            materialDialog = builder.customView(contentView, false).show();
        } else if (v.equals(patternItem)) {
            // 点击弹出密码类型选择
            if (isActivityUnavailable()) {
                return;
            }

            // Both options share one PatternTypeClickListener, which starts the chosen picker with
            // request code 2 and then dismisses this popup.
            final View contentView = getActivity().getLayoutInflater().inflate(
                    R.layout.layout_lock_patten_popup_window, null);
            OnClickListener listener = new PatternTypeClickListener(this);
            contentView.findViewById(R.id.tv_lock_patten_popwindow_puzzle)
                    .setOnClickListener(listener);
            contentView.findViewById(R.id.tv_lock_patten_popwindow_digital)
                    .setOnClickListener(listener);

            popupWindow = new PopupWindow(contentView,
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            // A background drawable together with outside-touchable and focusable lets a touch
            // outside the popup dismiss it.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            showPopupWindow(popupWindow, contentView, patternItem);
        } else if (v.equals(patternVisibleItem)) {
            // 图案模式下显示划过的点开关
            if (patternVisibleItem.isChecked()) {
                GoogleAnalyticsProxy.trackEvent("Settings",
                        "\"Make pattern visible\"switches",
                        "off");
            }
            else
            {
                GoogleAnalyticsProxy.trackEvent("Settings",
                        "\"Make pattern visible\"switches",
                        "on");
            }
            ConfigStore.getInstance(getHostContext()).setPatternShow(!patternVisibleItem.isChecked());
            refreshPatternVisible(true);
        } else if (v.equals(vibrationItem)) {
            // 图案滑动震动
            if (vibrationItem.isChecked()) {
                GoogleAnalyticsProxy.trackEvent("Settings",
                        "\"Vibration feedback\" switches",
                        "off");
            }
            else
            {
                GoogleAnalyticsProxy.trackEvent("Settings",
                        "\"Vibration feedback\" switches",
                        "on");
            }
            ConfigStore.getInstance(getHostContext()).setHapticFeedback(!vibrationItem.isChecked());
            refreshVibration(true);
        } else if (v.equals(delayLockItem)) {
            // While delayPending is true, further clicks on this row return early; the runnable
            // posted on the row runs 600 ms later.
            if (delayPending)
                return;
            delayPending = true;// 防止短时间内多次点击

            if (delayLockItem != null)
                delayLockItem.postDelayed(new DelayPendingResetRunnable(this), 600);
            ConfigStore.getInstance(getHostContext()).setAllow(!delayLockItem.isChecked());
            // A stored exit time of 0 would show as 0 seconds, so 5 seconds is stored when none is
            // set; this check also runs when the switch is turned off.
            if (ConfigStore.getInstance(getHostContext()).getExitTime() == 0) {
                ConfigStore.getInstance(getHostContext()).setExitTime(DELAY_5_SECONDS);
            }
            // Animates the switch and the expansion, then updates the time summary without
            // animation; refreshDelayTime returns at once when delay was just turned off.
            refreshDelayLock(true);
            refreshDelayTime(false);
        } else if (v.equals(delayTimeItem)) {
            if (isActivityUnavailable()) {
                return;
            }

            // 弹出选择delay的模式
            final View contentView = LayoutInflater.from(getActivity()).inflate(
                    R.layout.dialog_lock_delay, null);
            OnClickListener listener = new DelayOptionClickListener(this);

            TextView tv_senond5 = (TextView) contentView
                    .findViewById(R.id.setting_dialog_5sec);
            tv_senond5
                    .setText(getResources().getString(
                            R.string.setting_delay_time_seconds, "5"));
            TextView tv_senond15 = (TextView) contentView
                    .findViewById(R.id.setting_dialog_15sec);
            tv_senond15.setText(getResources().getString(
                    R.string.setting_delay_time_seconds, "15"));
            TextView tv_senond30 = (TextView) contentView
                    .findViewById(R.id.setting_dialog_30sec);
            tv_senond30.setText(getResources().getString(
                    R.string.setting_delay_time_seconds, "30"));
            TextView tv_minutes_per = (TextView) contentView
                    .findViewById(R.id.setting_dialog_1min);
            tv_minutes_per.setText(getResources().getString(
                    R.string.setting_delay_time_1minute));
            TextView tv_minutes = (TextView) contentView
                    .findViewById(R.id.setting_dialog_5min);
            tv_minutes.setText(getResources().getString(
                    R.string.setting_delay_time_minutes, "5"));

            contentView.findViewById(R.id.setting_dialog_5sec).setOnClickListener(
                    listener);
            contentView.findViewById(R.id.setting_dialog_15sec)
                    .setOnClickListener(listener);
            contentView.findViewById(R.id.setting_dialog_30sec)
                    .setOnClickListener(listener);
            contentView.findViewById(R.id.setting_dialog_1min)
                    .setOnClickListener(listener);
            contentView.findViewById(R.id.setting_dialog_5min)
                    .setOnClickListener(listener);
            contentView.findViewById(R.id.setting_dialog_util_lock)
                    .setOnClickListener(listener);

            popupWindow = new PopupWindow(contentView,
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            showPopupWindow(popupWindow, contentView, delayTimeItem);
        } else if (v.equals(uninstallItem)) {
            // When admin is active it is removed at once and the switch is set directly instead of
            // through refreshUninstallProtection.
            if (isDeviceAdminActive()) {
                GoogleAnalyticsProxy.trackEvent("Settings",
                        "\"Uninstallation protection\" switches",
                        "off");
                ComponentName DemoDeviceAdmin = new ComponentName(
                        getActivity(), DeviceReceiver.class);
                DevicePolicyManager mDPM = (DevicePolicyManager) getActivity()
                        .getSystemService(Context.DEVICE_POLICY_SERVICE);
                mDPM.removeActiveAdmin(DemoDeviceAdmin);
                uninstallItem.setChecked(false, true);
            } else {
                // 开启防卸载权限
                // Launch the activity to have the user enable our admin.
                ComponentName DemoDeviceAdmin = new ComponentName(
                        getActivity(), DeviceReceiver.class);

                final Intent intent = new Intent(
                        DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
                intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN,
                        DemoDeviceAdmin);
                intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
                        getString(R.string.anti_uninstall_stub));

                // if support
                List<ResolveInfo> resolves = getActivity().getApplicationContext()
                        .getPackageManager()
                        .queryIntentActivities(intent,
                                PackageManager.MATCH_DEFAULT_ONLY);
                boolean support = resolves.size() > 0;

                if (support) {
                    // Request code 1 comes back to onActivityResult, which rereads the admin state
                    // instead of using resultCode.
                    startActivityForResult(intent, 1);
                } else {
                    Toast.makeText(getActivity().getApplicationContext(),
                            R.string.not_support_admin, Toast.LENGTH_SHORT)
                            .show();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is ignored in both cases: code 1 checks the admin state directly, and code 2
        // (set by PatternTypeClickListener for both pickers) rereads the unlock type through
        // refreshPatternType.
        switch (requestCode) {
            case 1:
                if (isDeviceAdminActive()) {
                    GoogleAnalyticsProxy.trackEvent("Settings",
                            "\"Uninstallation protection\" switches",
                            "on");
                }
                else
                {
                    GoogleAnalyticsProxy.trackEvent("Settings",
                            "\"Uninstallation protection\" switches",
                            "on but failed");
                }
                refreshUninstallProtection(true);
                break;
            case 2: {
                refreshPatternType(true);
                ConfigStore.getInstance(getHostContext()).getUpdateLevel();
            }
            break;
        }
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_basic_setting;
    }

    /**
     * Group and child rows alike get the same height and this fragment as click listener, which is
     * how onClick receives every row click; AbsListView.LayoutParams is used because the rows live
     * in a list.
     */
    final SettingItemView createSettingItem() {
        SettingItemView item = new SettingItemView(getActivity());
        item.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                (int) getResources().getDimension(R.dimen.setting_item_height_low)));
        item.setOnClickListener(this);
        return item;
    }

    /**
     * 判断是否开启防卸载选项
     */
    private boolean isDeviceAdminActive() {
        // Asks DevicePolicyManager whether DeviceReceiver is an active device admin; getActivity()
        // is dereferenced, so this needs an attached activity.
        ComponentName admin = new ComponentName(getActivity(),
                DeviceReceiver.class);

        DevicePolicyManager manger = (DevicePolicyManager) getActivity()
                .getApplicationContext().getSystemService(
                        Context.DEVICE_POLICY_SERVICE);
        return manger.isAdminActive(admin);
    }

    /**
     * 显示PopupWindow弹出框，锚点位于屏幕下半部时向上弹出
     */
    private void showPopupWindow(PopupWindow popupWindow, View contentView,
                                 View anchorView) {
        // Uses the anchor's position in its window: when its top lies below half the visible frame
        // height minus half the anchor height, the popup opens upward with its bottom 8 dp above
        // the anchor's bottom, otherwise it opens downward 8 dp below the anchor's top, always 8
        // dp right of its left edge. Example: frame height 1800 and anchor height 120 give a
        // threshold of 840, so an anchor at y 1000 opens upward.
        int[] location = new int[2];
        anchorView.getLocationInWindow(location);
        int valueY = location[1];

        Rect rect = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        if (valueY > (rect.bottom - rect.top) / 2 - anchorView.getHeight() / 2) {
            popupWindow.setAnimationStyle(R.style.setting_pop_window_upward);
            // The content has not been laid out yet, so it is measured without limits to get the
            // height needed to place it above the anchor.
            int spec = MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED);
            contentView.measure(spec, spec);

            int realHeight = contentView.getMeasuredHeight();
            popupWindow.showAtLocation(
                    getActivity().getWindow().getDecorView(), Gravity.TOP
                            | Gravity.LEFT, location[0]
                            + DisplayUtils.dpToPx(getActivity(), 8.0F), location[1]
                            - realHeight + anchorView.getHeight()
                            - DisplayUtils.dpToPx(getActivity(), 8.0F));
        } else {
            popupWindow
                    .setAnimationStyle(R.style.setting_pop_window_downward);
            popupWindow.showAtLocation(getActivity().getWindow()
                    .getDecorView(), Gravity.TOP | Gravity.LEFT, location[0]
                    + DisplayUtils.dpToPx(getActivity(), 8.0F), location[1]
                    + DisplayUtils.dpToPx(getActivity(), 8.0F));
        }
    }
}
