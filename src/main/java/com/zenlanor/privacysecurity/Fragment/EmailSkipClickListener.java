/*
 * A click listener that closes the fragment's recovery-email dialog.
 */
package com.zenlanor.privacysecurity.Fragment;

import android.view.View;

/**
 * Skip button of the recovery-email dialog: closes the dialog without saving.
 */
final class EmailSkipClickListener implements View.OnClickListener {
    final private BasicSettingFragment fragment;

    EmailSkipClickListener(BasicSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        if (this.fragment.materialDialog != null && this.fragment.materialDialog.isShowing()) {
            this.fragment.materialDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so the fragment afterward sees no open
        // dialog.
        this.fragment.materialDialog = null;
    }
}
