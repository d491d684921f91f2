/*
 * Screen where the user practises unlocking a disguise screen before choosing it. A
 * TouchGestureDetector watches the click area and, on a successful unlock, the phone vibrates, a
 * success toast shows and the store marks the animation as seen. A continue label then slides into
 * view, and tapping it saves disguise type 100 and closes the screen; the home button just closes.
 */
package com.zenlanor.privacysecurity;

import android.app.Service;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlanor.privacysecurity.base.BaseActionBarActivity;
import com.zenlanor.privacysecurity.gesture.GestureListener;
import com.zenlanor.privacysecurity.gesture.TouchGestureDetector;
import com.zenlanor.privacysecurity.util.ConfigStore;
import com.dolphin.locx.R;

public class DisguiseFcActivity extends BaseActionBarActivity implements
		View.OnClickListener {
	private TextView clickArea;
	TextView continueView;
	Vibrator vibrator;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_disg_exception_exit);
		vibrator = (Vibrator) getApplicationContext().getSystemService(
				Service.VIBRATOR_SERVICE);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources()
				.getColor(R.color.action_bar_bg_color)));
		getSupportActionBar().setTitle(R.string.disg_fc);
		clickArea = (TextView) findViewById(R.id.click_area_exce);
		continueView = (TextView) findViewById(R.id.tv_continue);
		findViewById(R.id.tv_disg_tip).setVisibility(View.VISIBLE);
		// The detector is set up and given its listener before it is attached as the click area's
		// touch listener near the end of onCreate.
		TouchGestureDetector gestureDetector = new TouchGestureDetector(clickArea);
		gestureDetector.init();
		gestureDetector.setGestureListener(new GestureListener() {

			@Override
			public void onUnlockSuccess() {
				// Vibrator pattern of a 100 ms pause then 100 ms of vibration; a repeat index of
				// -1 plays it once.
				long[] pattern = { 100, 100 };
				vibrator.vibrate(pattern, -1);
				Toast.makeText(
						getApplicationContext(),
						getResources().getString(
								R.string.succeed), Toast.LENGTH_LONG)
						.show();
				ConfigStore.getInstance(getApplicationContext()).markWatchExceAnim();
				// Slides the label from 200 px below its place up to its place over 700 ms.
				// fillAfter keeps it at the end position, and the overshoot interpolator pulls it
				// back first and passes the mark before it settles.
				TranslateAnimation translateAnimation = new TranslateAnimation(
						0, 0, 200, 0);
				translateAnimation.setDuration(700);
				translateAnimation.setFillAfter(true);
				translateAnimation
						.setInterpolator(new AnticipateOvershootInterpolator());
				continueView.startAnimation(translateAnimation);
				continueView.setVisibility(View.VISIBLE);

			}

			@Override
			public void onPressStart() {

			}

		});
		clickArea.setOnTouchListener(gestureDetector);
		continueView.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_continue:
			Toast.makeText(
					getApplicationContext(),
					getResources().getString(
							R.string.applicd), Toast.LENGTH_LONG)
					.show();
			// Only this button commits the disguise choice; leaving by the home button or back
			// stores nothing.
			ConfigStore.getInstance(getApplicationContext()).setDisguiseType(
					100);
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		  return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStart() {
		super.onStart();
	
	}

	@Override
	protected void onStop() {		
		super.onStop();
	}
}
