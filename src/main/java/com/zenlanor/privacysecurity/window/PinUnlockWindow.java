/*
 * Shows the PIN lock screen and, depending on the disguise type in ConfigStore, lays a disguise
 * overlay over it. onCreate and onStart read the package and app names from their Bundle before
 * setupDisguise, which needs appName for the exception message. setupDisguise wires the overlay's
 * two panels through TouchGestureDetectors to PinUnlockDismissListener and PinUnlockHomeListener.
 * Those listeners use the package-private disguiseLayout to remove the overlay. onStart also
 * resets the PIN input and pads the keypad by the stored decor height.
 */
package com.zenlanor.privacysecurity.window;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlanor.privacysecurity.cmview.CheckPinView;
import com.zenlanor.privacysecurity.gesture.GestureListener;
import com.zenlanor.privacysecurity.gesture.TouchGestureDetector;
import com.zenlanor.privacysecurity.util.ConfigStore;
import com.zenlanor.privacysecurity.window.library.XWindowImpl;
import com.dolphin.locx.R;

/**
 * Pin相关的界面。
 * 
 *
 */
public class PinUnlockWindow extends XWindowImpl {
	Handler handler;
	public String appName;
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
	public String pkgName;

	public PinUnlockWindow(Context context, Object owner,
			Object configInfo) {
		super(context, owner, configInfo);
		// Bound to the main looper, so anything posted through it runs on the UI thread.
		handler = new Handler(context.getMainLooper());
	}

	@Override
	public void onCreate(Bundle arguments) {
		super.onCreate(arguments);
		setContentView(R.layout.activity_pin_unlock);
		initViews();
		pkgName = arguments.getString("pkgname");
		appName = arguments.getString("appName");
		setupDisguise();
						
				
	}

	@Override
	public synchronized void onStart(Bundle newArguments) {
		super.onStart(newArguments);
		((CheckPinView) mView.findViewById(R.id.pin_view)).clearInput();
		int decorHeight = ConfigStore
				.getInstance(mContext).getDecorHeight();
		View view = ((CheckPinView) mView.findViewById(R.id.pin_view)).findViewById(R.id.rl_item_pin_btns);
		// The bottom padding, in pixels, is the stored decor height, or 30 when that height is 0.
		// A height of 96 gives 96, and a height of 0 gives 30.
		view.setPadding(0,0 ,0 ,decorHeight == 0 ? 30 : decorHeight);
		pkgName = newArguments.getString("pkgname");
		appName = newArguments.getString("appName");
		setupDisguise();

	}

	/**
	 * Attaches the PIN check listener and sets the default background and logo that the listeners
	 * restore later. The lookups here must follow setContentView.
	 */
	private void initViews() {
		((CheckPinView) mView.findViewById(R.id.pin_view))
				.setOnPinCheckListener(new UnLockPinViewOutChangedListener(
						PinUnlockWindow.this));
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
		// A value of 300 means no overlay; 200 selects the fingerprint panel and 100 the exception
		// panel.
		disguiseMode = ConfigStore.getInstance(getApplicationContext())
				.getDisguiseType();

		if (disguiseMode != 300) {
			ViewGroup parentView = (ViewGroup) findViewById(R.id.parent);
			// A disguise left from the last showing is replaced, so this one names the current app.
			parentView.removeView(findViewById(R.id.rl_unlock_disguise));
			// 初始化掩护模式
			if (parentView.getChildCount()<=1) {

				// Reached only when parent has at most one child after the old overlay is removed.
				// The disguise fields then point at the newly inflated views.
				View disView = View.inflate(mContext,
						R.layout.activity_unlock_disguise, null);
				parentView.addView(disView);

				disguiseLayout = (RelativeLayout) findViewById(R.id.rl_unlock_disguise);
				fingerprintLayout = (RelativeLayout) findViewById(R.id.rl_fingerprint);
				exceptionExitLayout = (RelativeLayout) findViewById(R.id.rl_exception_exit);
				// Fingerprint-panel gestures end in PinUnlockDismissListener, which reveals the
				// PIN pad. Exception-panel gestures end in PinUnlockHomeListener, which opens the
				// launcher.
				TouchGestureDetector disgFingerPrint = new TouchGestureDetector(fingerprintLayout);
				disgFingerPrint.init();
				GestureListener fingerPrintDisgListener = new PinUnlockDismissListener(this);
				disgFingerPrint.setGestureListener(fingerPrintDisgListener);

				TouchGestureDetector disgException = new TouchGestureDetector(exceptionExitLayout);
				disgException.init();
				GestureListener exceptionExitDisgListener = new PinUnlockHomeListener(this);
				disgException.setGestureListener(exceptionExitDisgListener);

				switch (disguiseMode) {
					case 200:
						// mark打开指纹的掩护模式
						disguiseLayout.setVisibility(View.VISIBLE);

						exceptionExitLayout.setVisibility(View.GONE);
						fingerprintLayout.setVisibility(View.VISIBLE);
						// Only the fingerprint image feeds this detector, and parent_layout with
						// the PIN pad stays hidden until the detector reports success.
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
						// The app name from the launch Bundle is substituted into the exception
						// message.
						tvAppName.setText(mContext.getString(R.string.exce_dialog_text_end, appName));

						TextView sure = ((TextView) findViewById(R.id.click_area_exce));
						sure.setText(R.string.sure);
						// Touches on the confirm label drive the exception detector.
						sure.setOnTouchListener(disgException);

						findViewById(R.id.rl_exception_exit).setBackgroundColor(mContext.getResources().getColor(R.color.transparent_color));
						findViewById(R.id.parent).setBackgroundColor(
								mContext.getResources().getColor(R.color.black_color));
						findViewById(R.id.parent_layout).setVisibility(View.GONE);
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
		// With the layout set again, the view lookups, listener wiring and disguise setup all
		// repeat against it.
		setContentView(R.layout.activity_pin_unlock);
		initViews();
		setupDisguise();
	}

}
