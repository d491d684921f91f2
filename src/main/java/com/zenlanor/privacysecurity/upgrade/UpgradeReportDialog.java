/*
 * Shows an upgrade offer with version, formatted size and description, and reports cancel, with
 * the checkbox state, or OK to the callback.
 */
package com.zenlanor.privacysecurity.upgrade;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.dolphin.locx.R;

import java.text.DecimalFormat;

public final class UpgradeReportDialog extends UpgradeDialogBase {

	boolean showCheckbox = false;
	
	@Override
	public final void show() {
		// The checkbox row shows only if showCheckbox was set true before show.
		if (!showCheckbox) {
			checkboxContainer.setVisibility(View.GONE);
		}
		super.show();
	}

	public UpgradeReportDialog(Context context, String version, long size, String description) {
		super(context);
		// The second layout must exist before its views are filled and passed to setCustomView.
		inflateSecondLayout(context);
		setIcon(R.drawable.upgrade_ic_report);
		setTitle(context.getString(R.string.Upgrad_Enable_title));
		setCustomView(secondaryView);

		setCancelButton(new DialogInterface.OnClickListener() {
			public final void onClick(DialogInterface dialog, int which) {
				if (callback != null) {
					callback.onCancelClicked(checkBox.isChecked());
				}
			}
		});
		setOkButton(new DialogInterface.OnClickListener() {
			public final void onClick(DialogInterface dialog, int which) {
				if (callback != null) {
					callback.onOkClicked();
				}
			}
		});
		
		versionText.setText(context.getResources().getString(R.string.Upgrad_Enable_versionname, version));
		String strSize = null;
        // Below 1024 the size prints in bytes, e.g. 500 gives 500b; 1500 gives 1500/1024 = 1.46kb
        // and 2097152 gives 2.00mb, always with two decimals.
        if (size < 1024) {
            strSize = "" + size + "b";
        }
        else {
            DecimalFormat df = new DecimalFormat("#.00");
            double dSize = size;
            if (size < 1048576) {
                strSize = df.format(dSize / 1024.0) + "kb";
            }
            else {
                strSize = df.format(dSize / 1024.0 / 1024.0) + "mb";
            }
        }
        sizeText.setText(strSize);
        descriptionText.setText(description);		
	}
}
