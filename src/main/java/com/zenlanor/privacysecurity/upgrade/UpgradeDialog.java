/*
 * A dialog that hands its whole content to a DialogController, forwarding title, icon, custom view
 * and button setters to it and building the content in onCreate.
 */
package com.zenlanor.privacysecurity.upgrade;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.dolphin.locx.R;

public class UpgradeDialog extends Dialog implements DialogInterface {
	private DialogController controller;

	private Context context;

	protected UpgradeDialog(Context context) {
		super(context, R.style.AliDialog);
		this.context = context;
		// The controller exists from construction, so setters can run before the dialog is first
		// shown.
		controller = new DialogController(context, this, getWindow());
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		controller.setTitle(title);
	}

	public final void setIcon(int resId) {
		controller.setIcon(resId);
	}

	public final void setCancelButton(final OnClickListener listener) {
		// BUTTON2 is the negative slot, so setCancelButton and setNegativeButton overwrite each
		// other.
		CharSequence title = context.getText(R.string.cancel);
		controller.setButton(DialogInterface.BUTTON2, title, listener, null);
	}

	public final void setNegativeButton(CharSequence title, final OnClickListener listener) {
		controller.setButton(DialogInterface.BUTTON2, title, listener, null);
	}

	public final void setOkButton(final OnClickListener listener) {
		CharSequence title = context.getText(R.string.Upgrad_Enable_OK);
		controller.setButton(DialogInterface.BUTTON1, title, listener, null);
	}

	public final void setCustomView(View view) {
		controller.setCustomView(view);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Content is built once here, so everything must be set before the first show.
		controller.setupContent();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The scroll view gets the key first and the default handling only sees keys it did not
		// consume.
		if (controller.handleKeyDown(event)) { return true; }
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (controller.handleKeyUp(event)) { return true; }
		return super.onKeyUp(keyCode, event);
	}
}
