/*
 * Base screen that draws under a translucent status bar and reports to StatsDispatcher on resume
 * and pause. It also offers a helper that tints the status bar and pads a view so it sits below
 * the bar.
 */
package com.zenlanor.privacysecurity;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zenlanor.privacysecurity.o.StatsDispatcher;
import com.zenlanor.privacysecurity.util.SystemBarTintManager;
import com.dolphin.locx.R;

public class BaseActivity extends ActionBarActivity {
	protected void onCreate(Bundle savedInstanceState) {

		Window window = getWindow();
		// Set before super.onCreate, ahead of any content view being attached.
		window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

		super.onCreate(savedInstanceState);
	}

	public final void applyStatusBarPadding(View v) {
		if (v != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.show();
			tintManager.setTintResource(R.color.action_bar_bg_color);

			SystemBarTintManager.SystemBarConfig config = tintManager.getConfig();
			int statubarHeight = config.getTopInset(true);

			// Top padding equals the status bar inset, so content starts just below the tinted
			// bar; below KitKat, or with a null view, nothing changes.
			v.setPadding(0, statubarHeight, 0, 0);
		}
	}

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
