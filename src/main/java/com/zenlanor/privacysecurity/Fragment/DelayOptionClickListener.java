/*
 * Handles a tap on one of the delay popup's options: stores the matching exit time in ConfigStore,
 * closes the fragment's popup and clears the field, then refreshes the delay summary with
 * animation. The stored values must equal BasicSettingFragment's DELAY_* constants, or the summary
 * drops to its plain seconds text.
 */
package com.zenlanor.privacysecurity.Fragment;

import android.view.View;

import com.zenlanor.privacysecurity.util.ConfigStore;
import com.dolphin.locx.R;

final class DelayOptionClickListener implements View.OnClickListener
{
    final private BasicSettingFragment fragment;

    DelayOptionClickListener(BasicSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // An id not listed here stores nothing but still closes the popup and refreshes the
        // summary.
        switch (v.getId()) {
            case R.id.setting_dialog_5sec: {
                ConfigStore.getInstance(this.fragment.getHostContext()).setExitTime(5000L);
                break;
            }
            case R.id.setting_dialog_15sec: {
                ConfigStore.getInstance(this.fragment.getHostContext()).setExitTime(15000L);
                break;
            }
            case R.id.setting_dialog_30sec: {
                ConfigStore.getInstance(this.fragment.getHostContext()).setExitTime(30000L);
                break;
            }
            case R.id.setting_dialog_1min: {
                ConfigStore.getInstance(this.fragment.getHostContext()).setExitTime(60000L);
                break;
            }
            case R.id.setting_dialog_5min: {
                ConfigStore.getInstance(this.fragment.getHostContext()).setExitTime(300000L);
                break;
            }
            case R.id.setting_dialog_util_lock: {
                ConfigStore.getInstance(this.fragment.getHostContext()).setExitTime(-1L);
                break;
            }
        }
        // Setting popupWindow to null after dismissing leaves the fragment without a reference to
        // a closed popup; the next delay or unlock-type click builds a new one.
        if (this.fragment.popupWindow != null && this.fragment.popupWindow.isShowing()) {
            this.fragment.popupWindow.dismiss();
            this.fragment.popupWindow = null;
        }
        this.fragment.refreshDelayTime(true);
    }
}
