/*
 * Shows one of two bundled text assets, chosen by the "choose" intent extra: 0 loads License.txt
 * under the terms title, and 1 loads PrivacyLicense.txt under the privacy title. With any other
 * value, neither the title nor the text is set. Both loaders go through readStream, which joins
 * the lines and closes the stream, and each falls back to an empty string if the asset can't be
 * opened.
 */
package com.zenlanor.privacysecurity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import com.dolphin.locx.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class LicenseActivity extends BaseActivity {

	private int choice;
	private TextView contentView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_license);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.action_bar_background));

		// A missing extra defaults to 0, which shows the terms.
		choice = getIntent().getIntExtra("choose", 0);
		contentView = (TextView) findViewById(R.id.tv_license_content);

		if (choice == 0) {
			getSupportActionBar().setTitle(R.string.about_terms);
			contentView.setText(readTermsText());
		} else if (choice == 1) {
			getSupportActionBar().setTitle(R.string.about_privacy);
			contentView.setText(readPrivacyText());
		}

		applyStatusBarPadding(findViewById(R.id.license_root));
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
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean r = true;

		if (item.getItemId() == android.R.id.home) {
			finish();
		} else {
			r = super.onOptionsItemSelected(item);
		}

		return r;
	}

	private String readTermsText() {
		String str = "";

		try {
			// If the asset can't be opened, the exception is swallowed and an empty string is
			// returned.
			InputStream inputStream = getAssets().open("License.txt");
			str = readStream(inputStream);
		} catch (IOException e) {
		}

		return str;
	}

	private String readPrivacyText() {
		String str = "";

		try {
			InputStream inputStream = getAssets().open("PrivacyLicense.txt");
			str = readStream(inputStream);
		} catch (IOException e) {
		}

		return str;
	}

	private static String readStream(InputStream is) {
		// A null stream gives an empty string instead of failing.
		if (is == null)
			return "";
		// No charset is given, so the platform default charset decodes the asset.
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				// Every line, the last one included, ends in "\r\n", so mixed line endings are
				// made the same: "a\nb" becomes "a\r\nb\r\n".
				sb.append(line + "\r\n");
			}
		} catch (IOException e) {
			// If a read fails partway, the lines read so far are still returned.
			e.printStackTrace();
		} finally {
			try {
				// Closing the raw stream in finally releases the asset on both success and
				// failure.
				is.close();
			} catch (IOException e) {
			}
		}
		return sb.toString();
	}

}
