/*
 * Builds the About screen and handles its taps. After BaseFragment.onCreateView supplies the view,
 * onCreateView sets the title and makes two ranges of the license text clickable, each launching
 * LicenseActivity with its own choose extra. It also fills in the app version, hides all but the
 * first list row for one channel range, and registers this fragment as the click listener for five
 * rows. onClick switches on the view id; most branches log a GoogleAnalyticsProxy event, try to
 * start an activity, and fall back to a short toast when none can be started. upgradeChecker is
 * set only by checkForUpdates and is cancelled and dropped in onDetach.
 */
package com.zenlanor.privacysecurity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlanor.client.UpAndAuLib.util.NetworkUtils;
import com.zenlanor.privacysecurity.Fragment.BaseFragment;
import com.zenlanor.privacysecurity.Fragment.FeedbackGeneralFragment;
import com.zenlanor.privacysecurity.o.GoogleAnalyticsProxy;
import com.zenlanor.privacysecurity.upgrade.UpgradeChecker;
import com.zenlanor.privacysecurity.util.ChannelUtils;
import com.zenlanor.privacysecurity.util.EmailValidator;
import com.zenlanor.privacysecurity.window.PlayGuide;
import com.dolphin.locx.R;

public final class AboutUsFragment extends BaseFragment implements
		View.OnClickListener {
	
	/**
	 * Kept so onDetach can cancel a check started by checkForUpdates; it stays null until a check
	 * starts with the network available.
	 */
	private UpgradeChecker upgradeChecker = null;

	public AboutUsFragment() {
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		setActionBarTitle(R.string.about_us);
		TextView version = (TextView) findView(R.id.app_version);
    	String license=getResources().getString(R.string.privacy_license_new);
    	SpannableString content = new SpannableString(license);
    	// Characters 0-3 of the license string open the terms (LicenseActivity, choose 0). The offsets
    	// assume that string's layout, so editing the text means updating these ranges.
    	content.setSpan(new EulaLinkSpan(this), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    	// Index 9 to the end opens the privacy policy (choose 1). Characters 4-8 stay plain text.
    	content.setSpan(new PrivacyPolicyLinkSpan(this), 9, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    	// Colors the same two ranges as the link spans with dialog_title, so characters 4-8 keep
    	// the TextView's default color.
    	content.setSpan(new ForegroundColorSpan(getResources().getColor(
				R.color.dialog_title)), 0, 4,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    	content.setSpan(new ForegroundColorSpan(getResources().getColor(
				R.color.dialog_title)), 9, content.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    	TextView tv = (TextView) findView(R.id.about_privacy_listen);
    	// LinkMovementMethod highlights a link while it is pressed; a transparent highlight color
    	// keeps that from showing.
    	tv.setHighlightColor(Color.TRANSPARENT); 
    	// Without this movement method the TextView does not pass touches to the ClickableSpan
    	// ranges, so neither link would respond.
    	tv.setMovementMethod(LinkMovementMethod.getInstance());
    	tv.setText(content);
		// If the package lookup throws, the stack trace is printed and the version TextView keeps
		// whatever text the layout gave it.
		try {  
			PackageInfo packageinfo = getHostContext()
					.getPackageManager()
					.getPackageInfo(getHostContext().getPackageName(), 0);  
			version.setText(packageinfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		int channelId = ChannelUtils.getChannelId(getHostContext());
		// For example, channel 2000 or 2999 gives true, while 1999 or 3000 gives false.
		boolean isBirdy = (channelId >= 2000 && channelId < 3000);
		// Channels 2000-2999 only show the first list entry
		if (isBirdy) {
			LinearLayout parent = (LinearLayout) findView(R.id.list_parent);
			int countItem = parent.getChildCount();
			// The loop starts at index 1 so child 0 stays visible; GONE, unlike INVISIBLE, also
			// frees the layout space of the hidden rows.
			for (int index = 1; index < countItem; index++) {
				View child = parent.getChildAt(index);
				child.setVisibility(View.GONE);
			}
		}
		// All five rows share this listener and onClick tells them apart by view id, so a new row
		// needs both a line here and a case there.
		findView(R.id.about_facebook).setOnClickListener(this);
		findView(R.id.about_google).setOnClickListener(this);
		findView(R.id.about_google_paly_item).setOnClickListener(this);
		findView(R.id.about_localization).setOnClickListener(this);
		findView(R.id.about_ic_feedback).setOnClickListener(this);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Logged on every onStart, so coming back to this screen from another activity counts
		// again.
		GoogleAnalyticsProxy.trackEvent("Screen is started", "About", "None");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cancels a check still in progress when the fragment leaves its activity; setting the
		// field to null makes a later detach skip the cancel.
		if (upgradeChecker != null) {
			upgradeChecker.cancelCheck();
			upgradeChecker = null;
		}
		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		item.getItemId();
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Starts a check only when the network is available. Otherwise it shows a toast and logs the
	 * failure, leaving upgradeChecker unchanged.
	 */
	public final void checkForUpdates() {
		if (NetworkUtils.isNetworkAvailable(getActivity())) {
			upgradeChecker = new UpgradeChecker(getActivity());
			upgradeChecker.checkForUpdate();
		} else {
			Toast.makeText(getActivity(), R.string.nonet_download_alert,
					Toast.LENGTH_SHORT).show();
			GoogleAnalyticsProxy.trackEvent("About",
					"\"Check updates\" button clicks", "Exception (network error)");
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		
		case R.id.about_google_paly_item:
			GoogleAnalyticsProxy.trackEvent("About", "\"Rate us\" button clicks",
					null);
			// openMarket reports whether it could open something; the play guide is only
			// considered after it succeeded, and the toast only after it failed.
			if (EmailValidator.openMarket(getActivity())) {
				if (EmailValidator.shouldShowPlayGuide(getHostContext())) {
					new PlayGuide(getHostContext());	
				}
			} else {
				Toast.makeText(getActivity(), R.string.about_not_has_browser,
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.about_facebook:
			GoogleAnalyticsProxy.trackEvent("About",
					"\"Like Facebook\" button clicks", null);
			if (!EmailValidator.openFacebookPage(getActivity())) {
				Toast.makeText(getActivity(), R.string.about_not_has_browser,
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.about_google:

			GoogleAnalyticsProxy.trackEvent("About",
					"\"Join Google+ community\" button clicks", null);
			// When the package is installed, an explicit component inside it is tried first; if
			// startActivity throws, a plain VIEW intent for the same URL is tried, and the toast
			// appears only when both fail.
			boolean isGooglePlusInstalled = EmailValidator.isPackageInstalled(getActivity(),
					"com.google.android.apps.plus");
			if (isGooglePlusInstalled) {
				Intent intent = new Intent();
		        intent.setAction(Intent.ACTION_VIEW);
		        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        intent.setData(Uri.parse("https://community.example/privacy-locker"));
		        intent.setClassName("com.google.android.apps.plus", "com.google.android.apps.plus.phone.UrlGatewayActivity");

		        try {
			        startActivity(intent);
		        } catch (Exception e) {
		        	intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://community.example/privacy-locker"));
		        	try {
		        		startActivity(intent);
					} catch (Exception e2) {
						Toast.makeText(getActivity(), R.string.about_not_has_browser, Toast.LENGTH_SHORT).show();
					}
		        }
			} else {
				// Without that package the URL goes straight to whatever handles VIEW, with a
				// toast if nothing does.
				Intent intent = new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("https://community.example/privacy-locker"));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					startActivity(intent);
				} catch (Exception e) {
					Toast.makeText(getActivity(), R.string.about_not_has_browser,
							Toast.LENGTH_SHORT).show();
				}
			}

			break;
		// Unlike the other rows, this branch logs no analytics event before opening the form.
		case R.id.about_localization:
			Intent intent = new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("https://forms.example/localization"));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				startActivity(intent);
			} catch (Exception e) {
				Toast.makeText(getActivity(), R.string.about_not_has_browser,
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.about_ic_feedback:
			GoogleAnalyticsProxy.trackEvent("About",
					"\"Feedback\" button clicks", null);
			Intent sendFeed = new Intent();
			sendFeed.setClass(getActivity(), FeedbackGeneralFragment.class);
			startActivity(sendFeed);
			break;
		default:
			break;
		}
	}

	@Override
	public int getLayoutResId() {
		return R.layout.activity_frg_about_us_layout;
	}

	/**
	 * Keeps the fragment so a tap can reach its host context and startActivity; the span lives as
	 * long as the text that holds it.
	 */
	static final class EulaLinkSpan extends ClickableSpan {
		final AboutUsFragment fragment;

		EulaLinkSpan(AboutUsFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public final void onClick(View widget) {
			GoogleAnalyticsProxy.trackEvent("About", "Copyright link clicks", "ELUA");
			Intent intent = new Intent(fragment.getHostContext(), LicenseActivity.class);
			intent.putExtra("choose", 0);
			fragment.startActivity(intent);
		}

		@Override
		public final void updateDrawState(TextPaint ds) {
			// Draws the range in the paint's link color without the underline ClickableSpan would
			// add by default.
			ds.setColor(ds.linkColor);
			ds.setUnderlineText(false);
		}
	}

	static final class PrivacyPolicyLinkSpan extends ClickableSpan {
		final AboutUsFragment fragment;

		PrivacyPolicyLinkSpan(AboutUsFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public final void onClick(View widget) {
			// Differs from EulaLinkSpan only in its analytics label and in passing choose 1
			// instead of 0.
			GoogleAnalyticsProxy.trackEvent("About", "Copyright link clicks", "Privacy Policy");
			Intent intent = new Intent(fragment.getHostContext(), LicenseActivity.class);
			intent.putExtra("choose", 1);
			fragment.startActivity(intent);
		}

		@Override
		public final void updateDrawState(TextPaint ds) {
			ds.setColor(ds.linkColor);
			ds.setUnderlineText(false);
		}
	}
}
