/*
 * Validates and saves the recovery email when the dialog's confirm button is tapped. Empty or
 * invalid input colors the underline as an error, shows the error layout and plays a shake
 * animation, leaving the dialog open; EmailInputWatcher clears that state on the next edit. Valid
 * input closes the fragment's dialog, stores the address in ConfigStore and shows a confirmation
 * toast.
 */
package com.zenlanor.privacysecurity.Fragment;

import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.zenlanor.privacysecurity.util.ConfigStore;
import com.zenlanor.privacysecurity.util.EmailValidator;
import com.dolphin.locx.R;

final class EmailSubmitClickListener implements View.OnClickListener {

    final private EditText emailInput;
    final private View errorLine;
    final private View errorView;

    final private BasicSettingFragment fragment;

    EmailSubmitClickListener(BasicSettingFragment fragment, EditText finalEmailInput, View finalErrorLine, View finalErrorView) {
        this.fragment = fragment;
        emailInput = finalEmailInput;
        errorLine = finalErrorLine;
        errorView = finalErrorView;
    }

    @Override
    public final void onClick(View v) {
        String mail = this.emailInput.getText().toString();
        // The emptiness test runs first, so EmailValidator is only consulted for non-empty text.
        if(TextUtils.isEmpty(mail) || !EmailValidator.isValid(mail))
        {
            // 邮箱格式错误
            this.errorLine.setBackgroundColor(this.fragment
                    .getActivity().getResources().getColor(R.color.dialog_error));
            this.errorView.setVisibility(View.VISIBLE);
            Animation anim = AnimationUtils.loadAnimation(this.fragment.getActivity(),
                    R.anim.shake_y);
            this.errorView.startAnimation(anim);
        }
        else
        {
            // 邮箱格式正确
            if (this.fragment.materialDialog != null
                    && this.fragment.materialDialog.isShowing()) {
                this.fragment.materialDialog.dismiss();
                this.fragment.materialDialog = null;
            }

            ConfigStore.getInstance(this.fragment.getActivity()).setEmailAddress(mail);

            Toast.makeText(this.fragment.getActivity(), this.fragment
                    .getActivity().getResources().getString(
                            R.string.email_save_success),
                    Toast.LENGTH_SHORT).show();
        }
    }
}
