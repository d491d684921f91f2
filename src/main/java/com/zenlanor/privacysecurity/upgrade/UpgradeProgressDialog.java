/*
 * Builds the upgrade progress dialog on UpgradeDialogBase's first layout. It hides the progress
 * icon, sets text, icon, title and the custom view, and routes Cancel to the callback. Progress is
 * fed as int byte counts through setMaxProgress and then updateProgress.
 */
package com.zenlanor.privacysecurity.upgrade;

import android.content.Context;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import com.dolphin.locx.R;

/**
 * Download progress dialog. The Cancel button reports through callback.onCancelClicked(null);
 * with no callback set, pressing it does nothing.
 */
public final class UpgradeProgressDialog extends UpgradeDialogBase {
    public UpgradeProgressDialog(Context context) {
        super(context);
        inflateFirstLayout(context);
        progressIcon.setVisibility(View.GONE);
        contentText.setText("Upgrading, please wait...");

        setIcon(R.drawable.upgrade_ic_upgrade);
        setTitle("Upgrading");
        setCustomView(contentView);
        setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // callback is read when the button is clicked, so a callback set after
                // construction is still used.
                if (callback != null) {
                    callback.onCancelClicked(null);
                }
            }
        });
        // The progress bar swallows all touches.
        progressBar.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Returning true consumes every event, so the bar's own touch handling never runs.
                return true;
            }
        });
    }

    public void setMaxProgress(int maxByte) {
        // Set this before updating progress, because ProgressBar clamps progress to the current
        // maximum.
        progressBar.setMax(maxByte);
    }

    public void updateProgress(int curByte) {
        progressBar.setProgress(curByte);
    }
}
