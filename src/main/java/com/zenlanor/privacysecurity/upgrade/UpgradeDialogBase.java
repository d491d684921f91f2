/*
 * Base for upgrade dialogs, keeping references to widgets in two content layouts that a subclass
 * inflates and hands to setCustomView, plus a callback for button results.
 */
package com.zenlanor.privacysecurity.upgrade;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dolphin.locx.R;

public class UpgradeDialogBase extends UpgradeDialog {
	protected TextView contentText;
	protected ImageView progressIcon;
	protected SeekBar progressBar;
	protected TextView versionText;
	protected TextView sizeText;
	protected TextView descriptionText;
	protected LinearLayout checkboxContainer;
	protected CheckBox checkBox;
	
	protected View contentView;
	protected View secondaryView;
	
	/**
	 * Null until a caller assigns it; the shown subclass checks it before every call.
	 */
	public UpgradeCallback callback;
	
	public UpgradeDialogBase(Context context) {
		super(context);
	}
	
	protected final void inflateFirstLayout(Context context) {
		// Inflated without a parent, so the controller supplies layout parameters when it adds the
		// view to its custom panel.
		contentView = LayoutInflater.from(context).inflate(R.layout.upgrade_dialog_layout01, null);
		contentText = (TextView) contentView.findViewById(R.id.dialog_content_tv);
		progressIcon = (ImageView) contentView.findViewById(R.id.dialog_content_progress);
		progressBar = (SeekBar) contentView.findViewById(R.id.dialog_content_seekbar);
	}

	/**
	 * These fields stay null until this runs, so subclasses must call it before using them.
	 */
	protected final void inflateSecondLayout(Context context) {
		secondaryView = LayoutInflater.from(context).inflate(R.layout.upgrade_dialog_layout02, null);
		versionText = (TextView) secondaryView.findViewById(R.id.dialog_content_tv1);
		sizeText = (TextView) secondaryView.findViewById(R.id.dialog_content_tv2);
		descriptionText = (TextView) secondaryView.findViewById(R.id.dialog_content_tv3);
		checkboxContainer = (LinearLayout) secondaryView.findViewById(R.id.dialog_content_lllayout);
		checkBox = (CheckBox) secondaryView.findViewById(R.id.dialog_content_cb);
	}
	
}
