/*
 * Hosts the SettingPinView on which the user picks a numeric password, with a PinChangeListener
 * receiving the pin events. While exitOnBack is true, the back key opens the MailDialogHelper
 * dialog and the up button finishes; when it is false, both only reset the pin view. onStop
 * finishes the activity, so leaving the screen discards a half-entered pin.
 */
package com.zenlanor.privacysecurity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.TextView;

import com.zenlanor.privacysecurity.cmview.SettingPinView;
import com.zenlanor.privacysecurity.helper.MailDialogHelper;
import com.dolphin.locx.R;

/**
 * 选择数字密码的页面
 * 
 */
public class PickNumberActivity extends BaseActivity {
	private SettingPinView pinView;
	TextView passcodeText = null;
	boolean exitOnBack = true;
	Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pick_pin_pwd);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setBackgroundDrawable(
				new ColorDrawable(getResources().getColor(
						R.color.action_bar_bg_color)));
		getSupportActionBar().setTitle(R.string.pick_pin);
		passcodeText = (TextView) findViewById(R.id.enter_passcode);
		pinView = (SettingPinView) findViewById(R.id.pin_view);
		pinView.setOnPinListener(new PinChangeListener(this));
		applyStatusBarPadding(findViewById(R.id.parent));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		if (item.getItemId() == android.R.id.home) {
			if (exitOnBack) {
				finish();
			} else {
				pinView.reset();
			}
		} else {
			ret = super.onOptionsItemSelected(item);
		}
		return ret;
	}

	/**
	 * Leaving the screen ends it, so a return starts pin entry afresh.
	 */
	protected void onStop() {
		super.onStop();
		finish();
	}

	protected void onStart() {
		super.onStart();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Repeats of a held back key are ignored, so one press acts once; the key is consumed in
		// both cases, so the activity is not closed by the system.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (exitOnBack) {
				MailDialogHelper.getInstance().getDialog().show(this);
			} else {
				pinView.reset();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
