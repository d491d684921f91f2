/*
 * Shows a rating guide 800 ms after construction: a screen-sized layout displayed as a long Toast,
 * a second Toast with the rating text, and a pointer animation. The pointer animation plays twice.
 * When the second pass ends, the pointer is hidden and the five stars light up one after another.
 * animationStep counts finished passes and is shared by the animation callbacks.
 */
package com.zenlanor.privacysecurity.window;

import android.content.Context;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dolphin.locx.R;

public final class PlayGuide {

	Handler handler;
	Context context;
	RelativeLayout guideView;
	int animationStep = 0;
	int starIds[] = { R.id.iv_playguide_star_1, R.id.iv_playguide_star_2,
			R.id.iv_playguide_star_3, R.id.iv_playguide_star_4,
			R.id.iv_playguide_star_5 };

	public PlayGuide(Context context) {
		// Init the UI objects
		handler = new Handler(context.getMainLooper());
		this.context = context;

		// Posted on the main looper with a delay, so showGuide runs on the UI thread 800 ms later.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				showGuide();
			}
		}, 800);
	}

	// 用全屏的Toast显示引导界面，并提示评分
	private void showGuide() {
		guideView = (RelativeLayout) LayoutInflater.from(context).inflate(
				R.layout.paly_guide_layout, null);
		Display display = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		// The minimum size is set to the display size so the Toast's view covers the screen.
		guideView.setMinimumWidth(width);
		guideView.setMinimumHeight(height);
		Toast toast = new Toast(context);
		toast.setGravity(Gravity.FILL_HORIZONTAL, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(guideView);
		toast.show();
		startGuideAnimation();
		Toast.makeText(context, context.getString(R.string.rating),
				Toast.LENGTH_LONG).show();
	}

	final void startGuideAnimation() {
		Animation a = AnimationUtils.loadAnimation(context,
				R.anim.guide_animation);
		a.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public final void onAnimationStart(Animation animation) {
			}

			@Override
			public final void onAnimationRepeat(Animation animation) {
			}

			@Override
			public final void onAnimationEnd(Animation animation) {
				// animationStep is read before it is incremented. The first end (0) restarts the
				// animation, the second (1) shows the stars, and nothing starts after that.
				if (animationStep == 0) {
					startGuideAnimation();
				} else if (animationStep > 0) {
					guideView.findViewById(R.id.guide_pint).setVisibility(
							View.INVISIBLE);
					guideView.findViewById(R.id.rl_playguide_fivestar)
							.setVisibility(View.VISIBLE);
					for (int i = 0; i < starIds.length; i++) {
						final int i1 = i;
						// Delays are (i + 1) * 250 ms, so the stars light at 250, 500, 750, 1000
						// and 1250 ms. Each scales from 0.8 to 1.0 around its centre over 200 ms
						// with overshoot.
						handler.postDelayed(new Runnable() {
							@Override
							public final void run() {
								ImageView star = (ImageView) guideView
										.findViewById(starIds[i1]);
								star.setImageResource(R.drawable.fivestar_press);
								ScaleAnimation scaleAnimation = new ScaleAnimation(
										0.8f, 1.0f, 0.8f, 1.0f,
										Animation.RELATIVE_TO_SELF, 0.5f,
										Animation.RELATIVE_TO_SELF, 0.5f);
								scaleAnimation.setDuration(200);
								scaleAnimation
										.setInterpolator(new OvershootInterpolator());
								star.setAnimation(scaleAnimation);
							}
						}, (i + 1) * 250);
					}
				}

				animationStep++;
			}

		});
		// Attached to the pointer view, whose end callback above decides the next step.
		guideView.findViewById(R.id.guide_pint).setAnimation(a);
	}
}
