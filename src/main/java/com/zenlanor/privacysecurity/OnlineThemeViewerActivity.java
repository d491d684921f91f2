/*
 * Shows the application's shared theme list as a full-screen, portrait, swipeable gallery that
 * opens at the position passed in the intent, and lets the user apply the theme on screen. Tapping
 * the pager shows or hides the action bar and the bottom bar together, and the apply button acts
 * only while the action bar is showing. An installed APK theme is stored as the theme package in
 * ConfigStore, and the activity then finishes with result 2. Any other theme sends the user to its
 * Play Store page or, failing that, to its download URL. The ImageLoader and its disk cache are
 * paused in onPause, resumed in onResume and closed in onDestroy, and a ThemeListener stays
 * registered with ThemeChangeNotifier for the activity's lifetime.
 */
package com.zenlanor.privacysecurity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.Toast;

import com.zenlanor.privacysecurity.GalleryWidget.GalleryViewPager;
import com.zenlanor.privacysecurity.GalleryWidget.GalleryViewPager.onGestureClick;
import com.zenlanor.privacysecurity.GalleryWidget.ThemeGalleryAdapter;
import com.zenlanor.privacysecurity.base.BaseActionBarActivity;
import com.zenlanor.privacysecurity.cmview.viewpagezoom.ZoomPageTransformer;
import com.zenlanor.privacysecurity.event.ThemeChangeNotifier;
import com.zenlanor.privacysecurity.theme.model.Theme;
import com.zenlanor.privacysecurity.theme.model.ThemeInfo;
import com.zenlanor.privacysecurity.util.ConfigStore;
import com.zenlanor.privacysecurity.util.EmailValidator;
import com.zenlanor.privacysecurity.util.imageloader.DiskImageCache;
import com.zenlanor.privacysecurity.util.imageloader.ImageLoader;
import com.dolphin.locx.R;

import java.util.List;

public class OnlineThemeViewerActivity extends BaseActionBarActivity
		implements OnClickListener {
	/**
	 * The same list object as PrivacySecurityApplication.wallpapers, so its indices match the
	 * adapter's pages and onClick can cast the current entry to ThemeInfo.
	 */
	List<Theme> themes;
	private ThemeGalleryAdapter themeAdapter;
	GalleryViewPager viewPager;
	Context context = this;
	private final String applyPackageKey = "apply_pkg";
	private ThemeListener themeListener;
	private ImageLoader imageLoader;

	// slide the bottom bar out of the screen
	private void hideBottomBar() {
		// Moves the bar 300 pixels down over 500 ms; fill-after keeps it there, because the
		// animation alone does not change the view's layout position.
		TranslateAnimation animation = new TranslateAnimation(0.0f, 0.0f, 0.0f, 300.0f);
		animation.setDuration(500);
		animation.setFillAfter(true);
		findViewById(R.id.rl_bottom).startAnimation(animation);
	}

	// slide the bottom bar back into the screen
	private void showBottomBar() {
		// Starts from the same 300 pixel offset that hideBottomBar ends at, so the bar slides back
		// from where it was left, a little faster at 400 ms.
		TranslateAnimation animation = new TranslateAnimation(0.0f, 0.0f, 300.0f, 0.0f);
		animation.setDuration(400);
		animation.setFillAfter(true);
		findViewById(R.id.rl_bottom).startAnimation(animation);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested before setContentView below, as window features must be, so the action bar
		// overlays the gallery instead of pushing it down.
		supportRequestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// initialize thumbnail cache
		DiskImageCache cache = new DiskImageCache(this, "thumbs");
		cache.initialize();
		imageLoader = new ImageLoader(this, 1000);
		imageLoader.addImageCache(getSupportFragmentManager(), cache);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.actionbar_gradient));
		getSupportActionBar().setTitle("");
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_online_download);
		viewPager = (GalleryViewPager) findViewById(R.id.my_viewer);
		viewPager.setPageTransformer(new ZoomPageTransformer());
		// The action bar's isShowing state is the single switch, and the bottom bar is animated to
		// match it, so the two stay in step on every tap.
		viewPager.setOnGestureClick(new onGestureClick() {

			@Override
			public void onClick() {
				if (getSupportActionBar().isShowing()) {
					getSupportActionBar().hide();
					hideBottomBar();
				} else {
					getSupportActionBar().show();
					showBottomBar();
				}
			}
		});
		findViewById(R.id.btn_appbar_apply).setOnClickListener(this);
		// Defaults to the first page when the caller passes no position.
		int position = getIntent().getIntExtra("position", 0);
		themes = ((PrivacySecurityApplication) getApplicationContext()).wallpapers;
		// The callback sets the progress bar to GONE on each finished image load; after the first
		// call, later ones change nothing.
		themeAdapter = new ThemeGalleryAdapter(this, themes,
				imageLoader, new OnImageLoadFinishedCallback() {

					@Override
					public void onImageLoadFinished() {
						findViewById(R.id.theme_list_progressbar)
								.setVisibility(View.GONE);
					}
				});
		viewPager.setAdapter(themeAdapter);
		viewPager.setCurrentItem(position);

		// Keeps one listener per activity instance; onDestroy removes this same object, so it must
		// not be replaced in between.
		if (themeListener == null) {
			themeListener = new ThemeListener(this);
		}
		
		ThemeChangeNotifier.getInstance(context).addListener(
				themeListener);

		if (imageLoader != null) {
			imageLoader.setExitTasksEarly(false);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		// The up button closes the viewer without setting a result.
		if (item.getItemId() == android.R.id.home) {
			finish();
		} else {
			ret = super.onOptionsItemSelected(item);
		}
		return ret;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_appbar_apply:
			// The bottom bar is only animated off screen, so its button can still get clicks where
			// it used to be; checking the action bar makes taps while the bars are hidden do
			// nothing.
			if (getSupportActionBar().isShowing() && themes != null) {
				ThemeInfo myTheme = (ThemeInfo) themes.get(viewPager.getCurrentItem());
				// An APK theme that is already installed is applied at once; any other theme,
				// including an APK theme that is not installed, takes the install path below.
				if (myTheme.isApkTheme()
						&& EmailValidator.isPackageInstalled(getApplicationContext(),
								myTheme.getPackageName())) {
					String packageName = ((ThemeInfo) themes.get(viewPager.getCurrentItem()))
							.getPackageName();
					ConfigStore.getInstance(context).setThemePackageName(
							packageName);
					Toast.makeText(context, R.string.apply_succeed,
							Toast.LENGTH_LONG).show();
					// Result 2 is set only on this apply path, so the caller can tell an applied
					// theme from a plain exit.
					setResult(2);
					finish();
				} else {
					String packageName = ((ThemeInfo) themes.get(viewPager.getCurrentItem()))
							.getPackageName();
					Context context = this.context;
					String packageuri = "";
					boolean canInstall = false;// 是否可以通过Google Play安装

					if (EmailValidator.isMarketAvailable(context)) {
						Intent googlePlayIntent = context
								.getPackageManager()
								.getLaunchIntentForPackage(
										"com.android.vending");
						if (googlePlayIntent != null) {
							packageuri = "market://details?id=" + packageName;
							googlePlayIntent.setAction(Intent.ACTION_VIEW);
							googlePlayIntent
									.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							googlePlayIntent.setData(Uri.parse(packageuri));
							// canInstall becomes true once the store's launch intent exists,
							// whether or not this VIEW resolves, so the browser route runs only
							// when the store is unavailable or has no launch intent.
							if (googlePlayIntent
									.resolveActivityInfo(
											context.getPackageManager(), 0) != null) {
								context.startActivity(googlePlayIntent);
							}
							canInstall = true;
						}
					}
					// 通过浏览器安装
					if (!canInstall) {
						// Browser route: opens the theme's download URL with ACTION_VIEW; if no
						// activity handles it, the exception is only logged and the user stays on
						// this screen.
						packageuri = ((ThemeInfo) themes.get(viewPager.getCurrentItem()))
								.getDownloadUrl();
						Uri uri = Uri.parse(packageuri);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						try {
							startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (imageLoader != null) {
			imageLoader.setExitTasksEarly(false);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (imageLoader != null) {
			// Pending loads are cancelled, later ones are told to exit early and the cache is
			// flushed; onResume clears the early-exit flag again.
			imageLoader.cancelTasks();
			imageLoader.setExitTasksEarly(true);
			imageLoader.flushCache();
		}
	}

	@Override
	protected void onDestroy() {
		// The listener is removed before super.onDestroy so the notifier no longer reaches this
		// activity, and the cache is closed last.
		ThemeChangeNotifier.getInstance(context).removeListener(
				themeListener);
		super.onDestroy();
		if (imageLoader != null) {
			imageLoader.closeCache();
		}
	}
}
