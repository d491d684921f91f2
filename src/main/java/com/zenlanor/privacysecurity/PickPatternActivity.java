/*
 * Lets the user draw a new unlock pattern on SettingSetPatternView, with a header line that fades
 * to a new tip at each step. The view's listener drives the flow through starting a stroke,
 * entering a pattern, confirming it, and finally onPatternSet. onPatternSet stores the pattern
 * through PasswordManager, sets the update level in ConfigStore to 2, and finishes. A failed
 * confirmation shows an error and clears the drawing. Back and up both open the MailDialogHelper
 * dialog, and onStop finishes the activity.
 */
package com.zenlanor.privacysecurity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import com.zenlanor.privacysecurity.cmview.SettingSetPatternView.OnPatternListener;
import com.zenlanor.privacysecurity.cmview.PatternCell;
import com.zenlanor.privacysecurity.cmview.SettingSetPatternView;
import com.zenlanor.privacysecurity.helper.MailDialogHelper;
import com.zenlanor.privacysecurity.password.PasswordManager;
import com.zenlanor.privacysecurity.util.ConfigStore;
import com.dolphin.locx.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 图案密码的入口Activity
 * 
 */
public class PickPatternActivity extends BaseActivity {
	SettingSetPatternView patternView;
	TextView headerText;
	List<PatternCell> patternList = new ArrayList<PatternCell>();

	// fade the header text out, then show the given tip
	private void showHeaderTip(final int resId) {
		AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
		animation.setDuration(200);
		animation.setFillAfter(true);
		headerText.startAnimation(animation);
		// The text is swapped only in onAnimationEnd, so it changes while fully transparent and
		// then fades back in over 100 ms; a new call always restarts the fade-out from full
		// opacity.
		animation
				.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						headerText.setText(resId);
						AlphaAnimation animation2 = new AlphaAnimation(
								0.0f, 1.0f);
						animation2.setDuration(100);
						animation2.setFillAfter(true);
						headerText.startAnimation(animation2);
					}
				});
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pick_pattern_layout);
		patternView = (SettingSetPatternView) findViewById(R.id.set_pattern_view);
		headerText = (TextView) findViewById(R.id.nine_state_textview);
		headerText.setVisibility(View.VISIBLE);

		patternView.setOnPatternListener(new OnPatternListener() {

			@Override
			public void onPatternStarted() {
				showHeaderTip(R.string.pattern_release_finger);
			}

			@Override
			public void onPatternEntered(boolean correct) {
				// The tip depends only on the view's verdict for the drawn pattern.
				if (correct) {
					showHeaderTip(R.string.pattern_confirm);
				} else {
					showHeaderTip(R.string.pattern_error_tip);
				}
			}

			@Override
			public void onPatternConfirmed(boolean correct) {
				// Only a mismatch is handled: the error tip is shown and the drawing is cleared so
				// the user can try again.
				if (!correct) {
					showHeaderTip(R.string.pattern_error);
					patternView.clearPattern();
				}
			}

			@Override
			public void onPatternSet(String pattern) {
				// The pattern is stored before finish, so it is kept even though the screen closes
				// right after; update level 2 is written with it.
				PasswordManager.getInstance(PickPatternActivity.this.getApplicationContext()).setNinePwd(pattern);
				ConfigStore.getInstance(PickPatternActivity.this).setUpdateLevel(2);
				finish();
			}
		});

		headerText.setText(R.string.lockpattern_recording_intro_header);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setBackgroundDrawable(
				new ColorDrawable(getResources().getColor(
						R.color.action_bar_bg_color)));
		getSupportActionBar().setTitle(R.string.pick_pattern);
		applyStatusBarPadding(findViewById(R.id.parent));
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		if (item.getItemId() == android.R.id.home) {
			goBack();
		} else {
			ret = super.onOptionsItemSelected(item);
		}
		return ret;
	}

	/**
	 * As in PickNumberActivity, leaving the screen ends it, so an unfinished pattern is dropped.
	 */
	protected void onStop() {
		super.onStop();
		finish();
	}

	protected void onStart() {
		super.onStart();

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Unlike PickNumberActivity, repeats are not filtered here. Back is consumed, so the
		// screen stays under the dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Back and up both come here, so neither closes the screen directly; the mail dialog is shown
	 * instead.
	 */
	private void goBack() {
		MailDialogHelper.getInstance().getDialog().show(this);
	}
}
