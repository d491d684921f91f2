/*
 * Resets the email dialog's error state while the user types: each text change hides the error
 * layout and colors the underline in the pressed color, or in the hint color once the field is
 * empty. It undoes what EmailSubmitClickListener shows for an invalid address.
 */
package com.zenlanor.privacysecurity.Fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.dolphin.locx.R;

final class EmailInputWatcher implements TextWatcher
{
    final private View inputLine;
    final private View inputErrorView;
    final private BasicSettingFragment fragment;

    EmailInputWatcher(BasicSettingFragment fragment, View finalErrorLine, View finalErrorView) {
        this.fragment = fragment;
        this.inputLine = finalErrorLine;
        this.inputErrorView = finalErrorView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
        // Do nothing
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
        this.inputLine.setBackgroundColor(this.fragment.getActivity()
                .getResources().getColor(R.color.dialog_line_press));
        this.inputErrorView.setVisibility(View.INVISIBLE);
        // Empty input overrides the color set just above; for example, deleting the last character
        // returns the line to the hint color.
        if(s.length() == 0)
        {
            this.inputLine.setBackgroundColor(this.fragment.getActivity()
                    .getResources().getColor(R.color.dialog_hint));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Do nothing
    }
}
