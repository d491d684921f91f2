/*
 * Logs a promo install when the app-specific INSTALL_REFERRER broadcast carries a referrer whose
 * utm_source equals this app's own package name, reporting the package_name extra. Other actions
 * and a null referrer are ignored.
 */
package com.zenlanor.privacysecurity.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenlanor.privacysecurity.analytics.EventTracker;

import java.net.URLDecoder;
import java.util.HashMap;

public class ApplockTrackingReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String pgName= intent.getStringExtra("package_name");
		String packageName = pgName;
		String referrer = intent.getStringExtra("referrer");
		if ("com.zenlanor.privacysecurity.INSTALL_REFERRER"
				.equals(intent.getAction())) {
			if (referrer != null) {
				String referrerParamsString = "";
				try {
					// The referrer is URL-decoded as GBK and then split on "&". Only pairs with
					// exactly one "=" count, keys are trimmed and lowercased before matching, and
					// the last utm_source wins. A decoding error, such as a broken % escape, is
					// caught and nothing is logged.
					referrerParamsString = URLDecoder.decode(referrer, "GBK");
					String[] splits = referrerParamsString.split("&");
					String source = "";
					if (splits.length > 0) {
						HashMap<String, String> params = new HashMap<String, String>();
						for (int i = 0; i < splits.length; ++i) {
							String[] keyValue = splits[i].split("=");
							if (keyValue.length == 2) {
								params.put(keyValue[0], keyValue[1]);
								if ("utm_source".equals(keyValue[0].trim()
										.toLowerCase())) {
									source = keyValue[1];
								} else if ("utm_medium".equals(keyValue[0].trim()
										.toLowerCase())) {
								} else if ("utm_campaign".equals(keyValue[0].trim()
										.toLowerCase())) {

								}
							}
						}
					}
					if (source.equals(context.getPackageName())) {
						EventTracker.trackEvent("Explore",
								"Promo app installs", packageName);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	}
}
