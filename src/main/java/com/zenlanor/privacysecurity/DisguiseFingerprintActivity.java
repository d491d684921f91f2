/*
 * Shows a fingerprint-style press target whose touch detector, once a press completes, vibrates,
 * shows a success toast, sets the markWatchExceAnim flag in ConfigStore and slides the continue
 * button into view. Tapping continue saves disguise type 200 and closes the screen. The same press
 * view is both the detector's touch target and the FingerprintAnimator's target, so the animation
 * plays while the view listens for touches.
 */
package com.zenlanor.privacysecurity;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlanor.privacysecurity.base.BaseActionBarActivity;
import com.zenlanor.privacysecurity.anim.FingerprintAnimator;
import com.zenlanor.privacysecurity.gesture.GestureListener;
import com.zenlanor.privacysecurity.gesture.TouchGestureDetector;
import com.zenlanor.privacysecurity.util.ConfigStore;
import com.dolphin.locx.R;

/**
 * 乔装指纹
 * 
 */
public class DisguiseFingerprintActivity extends BaseActionBarActivity implements
		OnClickListener {
	private TextView fingerprintView;
	private TextView fingerprintPressView;
	TextView continueView;

	Vibrator vibrator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_disg_fingerprint);

		// Fetched once here because the success callback below uses this field and needs it to be
		// set.
		vibrator = (Vibrator) getApplicationContext().getSystemService(
				Context.VIBRATOR_SERVICE);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setBackgroundDrawable(
				new ColorDrawable(getResources().getColor(
						R.color.action_bar_bg_color)));
		getSupportActionBar().setTitle(R.string.disg_fingerprint);

		fingerprintView = (TextView) findViewById(R.id.iv_finger);
		fingerprintPressView = (TextView) findViewById(R.id.iv_finger_press);
		continueView = (TextView) findViewById(R.id.tv_continue);

		// The tip is made visible in code, whatever the layout sets.
		findViewById(R.id.tv_disg_tip).setVisibility(View.VISIBLE);
		continueView.setOnClickListener(this);

		// 设置指纹按压处理
		TouchGestureDetector detector = new TouchGestureDetector(
				fingerprintPressView);
		// The detector is set up and given its listener before it is attached as the touch
		// listener below, so no touch reaches it half-configured.
		detector.init();
		detector.setGestureListener(new GestureListener() {

			@Override
			public void onPressStart() {
			}

			@Override
			public void onUnlockSuccess() {
				// With repeat index -1 this plays once: it waits 100 ms, then vibrates for 100 ms.
				long[] pattern = { 100, 100 }; 

				vibrator.vibrate(pattern, -1);
				
				int resId = R.string.succeed;
				Toast.makeText(getApplicationContext(), getResources().getString(resId), Toast.LENGTH_SHORT).show();
				
				ConfigStore.getInstance(getApplicationContext()).markWatchExceAnim();
				// 显示继续按钮
				TranslateAnimation ta = new TranslateAnimation(0,0, 200, 0);
				ta.setDuration(700);
				ta.setFillAfter(true);
				ta.setInterpolator(new AnticipateOvershootInterpolator());
				continueView.startAnimation(ta);
				continueView.setVisibility(View.VISIBLE);
			}
		});
		fingerprintPressView.setOnTouchListener(detector);

		FingerprintAnimator animator = new FingerprintAnimator();
		animator.setTarget(fingerprintPressView);
		animator.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_continue:
			int resId = R.string.applicd;
			Toast.makeText(getApplicationContext(), getResources().getString(resId), Toast.LENGTH_SHORT).show();
			// Storing the disguise type before finish() keeps the choice after this screen closes.
			ConfigStore.getInstance(getApplicationContext()).setDisguiseType(
					200);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean r = true;

		// The Up button closes the screen without storing any disguise type.
		if (item.getItemId() == android.R.id.home) {
			finish();
		} else {
			r = super.onOptionsItemSelected(item);
		}

		return r;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 上次start时间戳
	 */
	private long startTime;

	@Override
	protected void onStart() {
		super.onStart();

		// Holds the time of the last start and is reset to 0 in onStop, so it is 0 whenever the
		// activity is stopped.
		startTime = System.currentTimeMillis();
	}

	@Override
	protected void onStop() {
		super.onStop();

		startTime = 0;
	}
}
