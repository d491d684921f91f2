/*
 * Starts the pattern or PIN picker activity from the unlock-type popup, then dismisses the popup.
 * Both pickers use request code 2, so the fragment's onActivityResult rereads the unlock type and
 * expands or collapses the pattern group whichever was chosen.
 */
package com.zenlanor.privacysecurity.Fragment;

import android.content.Intent;
import android.view.View;

import com.zenlanor.privacysecurity.PickNumberActivity;
import com.zenlanor.privacysecurity.PickPatternActivity;
import com.dolphin.locx.R;

final class PatternTypeClickListener implements View.OnClickListener
{
    final private BasicSettingFragment fragment;

    PatternTypeClickListener(BasicSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // Does nothing, not even dismissing the popup, when the activity is gone or finishing.
        if (this.fragment.getActivity() != null && !this.fragment.getActivity().isFinishing()) {
            switch (v.getId()) {
                case R.id.tv_lock_patten_popwindow_puzzle: {
                    Intent intent = new Intent();
                    intent.setClass(this.fragment.getActivity(), PickPatternActivity.class);
                    // Started through the fragment rather than the activity, so the result is
                    // delivered to the fragment's onActivityResult.
                    this.fragment.startActivityForResult(intent, 2);
                    break;
                }
                case R.id.tv_lock_patten_popwindow_digital: {
                    Intent intent2 = new Intent();
                    intent2.setClass(this.fragment.getActivity(), PickNumberActivity.class);
                    this.fragment.startActivityForResult(intent2, 2);
                    break;
                }
            }
            if (this.fragment.popupWindow != null && this.fragment.popupWindow.isShowing()) {
                this.fragment.popupWindow.dismiss();
                this.fragment.popupWindow = null;
            }
        }
    }
}
