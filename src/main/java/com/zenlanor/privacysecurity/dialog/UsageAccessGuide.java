/*
 * Builder-style wrapper around a title-less Dialog using the dialog_usage_access_guide layout.
 * Each setter fills a view of that layout or attaches a click listener, then returns this so calls
 * can chain; create, show and dismiss pass straight to the Dialog. Nothing here closes the dialog
 * on a button click, so the given listeners must call dismiss themselves.
 */
package com.zenlanor.privacysecurity.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dolphin.locx.R;

/**
 * Dialog that explains why the app needs usage access and offers the settings screen.
 */
public class UsageAccessGuide {
    private final Dialog dialog;

    public UsageAccessGuide(Activity activity) {
        dialog = new Dialog(activity);
        // requestWindowFeature must come before setContentView, or Dialog throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_usage_access_guide);
    }

    public UsageAccessGuide initTitle() {
        ((TextView) dialog.findViewById(R.id.tv_guide_title)).setText(R.string.usage_guide_title);
        return this;
    }

    public UsageAccessGuide initContent() {
        ((TextView) dialog.findViewById(R.id.tv_guide_content)).setText(R.string.usage_guide_content);
        return this;
    }

    public UsageAccessGuide setOnConfirmListener(View.OnClickListener listener) {
        dialog.findViewById(R.id.tv_guide_confirm).setOnClickListener(listener);
        return this;
    }

    public UsageAccessGuide setOnCancelListener(View.OnClickListener listener) {
        dialog.findViewById(R.id.tv_guide_cancel).setOnClickListener(listener);
        return this;
    }

    public UsageAccessGuide create() {
        dialog.create();
        return this;
    }

    public UsageAccessGuide show() {
        dialog.show();
        return this;
    }

    public UsageAccessGuide dismiss() {
        dialog.dismiss();
        return this;
    }
}
