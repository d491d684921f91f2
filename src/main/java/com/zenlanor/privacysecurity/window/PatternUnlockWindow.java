/*
 * Shows the pattern lock screen and, depending on the disguise type in ConfigStore, covers it with
 * a disguise overlay. onCreate and onStart read the package and app names from their Bundle before
 * calling setupDisguise, which needs the app name. setupDisguise inflates the overlay and wires
 * two TouchGestureDetectors, ending in PatternUnlockDismissListener and PatternUnlockHomeListener.
 * Those listeners reach back into the package-private disguiseLayout to take the overlay down.
 */
package com.zenlanor.privacysecurity.window;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlanor.privacysecurity.cmview.LockPatternView;
import com.zenlanor.privacysecurity.gesture.GestureListener;
import com.zenlanor.privacysecurity.gesture.TouchGestureDetector;
import com.zenlanor.privacysecurity.util.ConfigStore;
import com.zenlanor.privacysecurity.window.library.XWindowImpl;
import com.dolphin.locx.R;

import java.util.Timer;

/**
 * 手势锁相关的界面。
 * 做了掩护模式
 *
 */
public class PatternUnlockWindow extends XWindowImpl {

	LockPatternView lockPatternView;
	Timer timer;
	String pkgName;
	/**
	 * 当前的掩护模式
	 */
	private int disguiseMode;
	/**
	 * 掩护模式的view容器
	 */
	RelativeLayout disguiseLayout;

	private RelativeLayout exceptionExitLayout;
	// 指纹掩护view layout
	private RelativeLayout fingerprintLayout;
	private String appName;

	public PatternUnlockWindow(Context context, Object owner,
			Object configInfo) {
		super(context, owner, configInfo);

	}

	@Override
	public void onCreate(Bundle arguments) {
		super.onCreate(arguments);
		setContentView(R.layout.activity_pattern_unlock);
		initViews();
		// Must come before setupDisguise, which formats appName into the exception message.
		pkgName = arguments.getString("pkgname");
		appName = arguments.getString("appName");
		setupDisguise();
		Log.e("eeeeeeeeeeeeeee", "onCreate");						
						
	}

	@Override
	public synchronized void onStart(Bundle newArguments) {
		super.onStart(newArguments);
		pkgName = newArguments.getString("pkgname");
		appName = newArguments.getString("appName");
		// onStart can run on a window that is already built, so a pattern left from a previous
		// showing is cleared and input is re-enabled.
		lockPatternView.clearPattern();
		lockPatternView.enableInput();
		setupDisguise();
		Log.e("eeeeeeeeeeeeeee", "onStart");

	}

	/**
	 * Looks views up in the current content view, so it must follow every setContentView. It
	 * attaches the pattern listener and sets the default background and logo that the listeners
	 * restore later.
	 */
	private void initViews() {
		lockPatternView = (LockPatternView) findViewById(R.id.lockPattern);
		lockPatternView
				.setOnPatternListener(new UnLockPatternViewOutChangedListener(
						PatternUnlockWindow.this));
		findViewById(R.id.parent).setBackgroundResource(
				R.drawable.action_bar_background);
		((ImageView) findViewById(R.id.iv_logo))
				.setImageResource(R.drawable.logo);

	}

	@Override
	protected void initViewOrientation() {
		super.initViewOrientation();
		
	}

	@Override
	public void finish() {
		super.finish();
	}

	private void setupDisguise() {
		// Values handled below: 300 adds no overlay, 200 shows the fingerprint panel and 100 shows
		// the exception panel.
		disguiseMode = ConfigStore.getInstance(getApplicationContext())
				.getDisguiseType();

		if (disguiseMode != 300) {
			ViewGroup parentView = (ViewGroup) findViewById(R.id.parent);
			// A disguise left from the last showing is replaced, so this one names the current app.
			parentView.removeView(findViewById(R.id.rl_unlock_disguise));
			// 初始化掩护模式
			if (parentView.getChildCount()<=1) {

				// Reached only when parent holds at most one child after the old overlay is
				// removed. Otherwise nothing below runs, and the disguise fields keep their
				// earlier views.
				View disView = View.inflate(mContext,
						R.layout.activity_unlock_disguise, null);
				parentView.addView(disView);

				disguiseLayout = (RelativeLayout) findViewById(R.id.rl_unlock_disguise);
				fingerprintLayout = (RelativeLayout) findViewById(R.id.rl_fingerprint);
				exceptionExitLayout = (RelativeLayout) findViewById(R.id.rl_exception_exit);
				// Each panel gets its own detector. The fingerprint detector reports to the
				// dismiss listener, which reveals the lock, and the exception detector reports to
				// the home listener, which sends the user to the launcher.
				TouchGestureDetector disgFingerPrint = new TouchGestureDetector(fingerprintLayout);
				disgFingerPrint.init();
				GestureListener fingerPrintDisgListener = new PatternUnlockDismissListener(this);
				disgFingerPrint.setGestureListener(fingerPrintDisgListener);

				TouchGestureDetector disgException = new TouchGestureDetector(exceptionExitLayout);
				disgException.init();
				GestureListener exceptionExitDisgListener = new PatternUnlockHomeListener(this);
				disgException.setGestureListener(exceptionExitDisgListener);
				
				
				switch (disguiseMode) {
				case 200:
					// mark打开指纹的掩护模式

					disguiseLayout.setVisibility(View.VISIBLE);
					exceptionExitLayout.setVisibility(View.GONE);

					fingerprintLayout.setVisibility(View.VISIBLE);
					// Only the fingerprint image feeds this detector, and the lock UI in
					// parent_layout stays hidden until the detector reports success.
					findViewById(R.id.iv_finger_press).setOnTouchListener(disgFingerPrint);

					findViewById(R.id.parent).setBackgroundColor(
							mContext.getResources().getColor(R.color.mian_bg));

					findViewById(R.id.parent_layout).setVisibility(View.GONE);
					break;
				case 100:
					// mark开启例外的掩护模式

					disguiseLayout.setVisibility(View.VISIBLE);
					fingerprintLayout.setVisibility(View.GONE);
					exceptionExitLayout.setVisibility(View.VISIBLE);

					TextView tvAppName = ((TextView) findViewById(R.id.disg_exception_packagename));
					tvAppName.setText(mContext.getString(R.string.exce_dialog_text_end, appName));

					TextView sure = ((TextView) findViewById(R.id.click_area_exce));
					sure.setText(R.string.sure);
					// Touches on the confirm label drive the exception detector while the lock
					// itself stays hidden.
					sure.setOnTouchListener(disgException);

					findViewById(R.id.parent).setBackgroundColor(
							mContext.getResources().getColor(R.color.black_color));

					findViewById(R.id.parent_layout).setVisibility(View.GONE);
					findViewById(R.id.rl_exception_exit).setBackgroundColor(mContext.getResources().getColor(R.color.transparent_color));
					break;
				case 300:

					disguiseLayout.setVisibility(View.GONE);
					break;
				}
		
			}

		}

		
	}

	@Override
	public void onConfigurationChanged(int orientation) {
		super.onConfigurationChanged(orientation);
		// With the layout set again, initViews and setupDisguise repeat the view lookups, listener
		// wiring and disguise setup against it.
		setContentView(R.layout.activity_pattern_unlock);
		initViews();
		setupDisguise();
	}

}
