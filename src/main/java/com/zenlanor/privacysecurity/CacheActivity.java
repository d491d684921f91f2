/*
 * Shows the size of the app's own stored data and asks whether to clear it. onCreate starts a
 * reflective package-size query that reports to a PackageSizeObserver. The handler's message 1
 * takes a PackageStats, shows the size and opens a confirm dialog, while message 2 runs the size
 * query again. Confirming sends a broadcast and then reflectively asks ActivityManager to clear
 * this package's user data, reporting to a ClearDataObserver. Cancelling closes the screen, and
 * both buttons record analytics events.
 */
package com.zenlanor.privacysecurity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zenlanor.privacysecurity.o.GoogleAnalyticsProxy;
import com.zenlanor.privacysecurity.o.StatsDispatcher;
import com.dolphin.locx.R;

import java.lang.reflect.Method;

/**
 * Clear cached data
 */
public class CacheActivity extends Activity implements View.OnClickListener {

	/**
	 * Filled by the handler once a size message arrives.
	 */
	TextView dataSizeView;

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_cache_manager);

		findViewById(R.id.data_item).setOnClickListener(this);
		dataSizeView = (TextView) findViewById(R.id.data_item_stub);

		loadCacheSize();
	}

	void loadCacheSize() {
		PackageManager packageManager = getPackageManager();
		try {
			// getPackageSizeInfo is looked up by reflection; if the method is absent or the call
			// throws, a toast is shown and no size query runs.
			Method getPackageSizeInfo = packageManager.getClass()
					.getMethod("getPackageSizeInfo", String.class,
							IPackageStatsObserver.class);

			getPackageSizeInfo.invoke(packageManager, getPackageName(),
					new PackageSizeObserver(this));
		} catch (Exception ex) {
			Toast.makeText(getApplicationContext(), "ob ob ", Toast.LENGTH_LONG)
					.show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.data_item:
			break;

		default:
			break;
		}
	}

	@Override
	protected void onStop() {

		super.onStop();
	}

	@Override
	protected void onStart() {

		super.onStart();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back key event finishes the screen; auto-repeated events go to the
		// default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				// Messages that arrive after the screen began finishing are ignored, so no dialog
				// is built on a closing activity.
				if (!isFinishing()) {
					long dataSize = -1;
					PackageStats objStats = (PackageStats) msg.obj;
					if (objStats == null) {

						dataSize = -1;
					} else {

						dataSize = objStats.dataSize;
					}
					String dataSizeText = null;
					// A null stats object leaves -1, which is shown as "0KB"; any other size goes
					// through the platform file-size formatter.
					if (dataSize == -1) {
						dataSizeText = "0KB";
					} else {

						dataSizeText = Formatter.formatFileSize(
								getApplicationContext(), dataSize);
					}
					dataSizeView.setText(dataSizeText);

					final CacheActivity activity = CacheActivity.this;
					MaterialDialog.Builder builder = new MaterialDialog.Builder(
							activity);
					builder.title(activity.getResources().getString(R.string.ensure_clear_title));
					builder.content(activity.getResources().getString(R.string.ensure_clear_message));
					builder.positiveText(R.string.clear);

					builder.negativeText(android.R.string.cancel);
					builder.callback(new MaterialDialog.ButtonCallback() {
						
						@Override
						public void onPositive(MaterialDialog dialog) {
							GoogleAnalyticsProxy.trackEvent("Clear data", "\"Ok\" button clicks", null);
							try {
								// The broadcast goes out before the clear call, reaches stopped
								// packages too, and carries one boolean extra set to true.
								Intent ig = new Intent("com.domobile.applock.START_RECEIVER");
								ig.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
								ig.putExtra("extra_not_start", true);
								activity.sendBroadcast(ig);
								ActivityManager am = (ActivityManager) activity
										.getSystemService(Context.ACTIVITY_SERVICE);

								// clearApplicationUserData is found by reflection; any exception
								// from the broadcast or the clear call is caught and ignored,
								// leaving the data as it was.
								Method m = am.getClass().getMethod(
										"clearApplicationUserData", String.class,
										IPackageDataObserver.class);

								IPackageDataObserver.Stub mClearDataObserver = new ClearDataObserver(
										activity);
								m.invoke(am, activity.getPackageName(),
										mClearDataObserver);

							} catch (Exception ob) {

							}
						}
						
						@Override
						public void onNegative(MaterialDialog dialog) {
							// Declining finishes the whole screen, not just the dialog.
							activity.finish();
							GoogleAnalyticsProxy.trackEvent("Clear data", "\"Cancel\" button clicks", null);
						}
					});
					builder.negativeColorRes(R.color.dialog_button_press);
					builder.positiveColorRes(R.color.dialog_button_warning);
					builder.show();
				}

				break;

			}

			case 2: {
				// Re-runs the same size query that onCreate starts.
				loadCacheSize();
				break;
			}

			}

		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		StatsDispatcher.stopSession(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatsDispatcher.refreshSession(this);
	}
}
