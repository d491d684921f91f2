/*
 * Robolectric tests for the About screen, opened fresh in FragmentHost before each test. They
 * cover the version label and the rate-us row, which opens the market app and then shows a rating
 * hint, plus the toast when nothing can handle the row. They also cover the two licence links,
 * which start LicenseActivity with a choose index, and the feedback, localization and community
 * rows. Started intents are read back from the host's shadow.
 */
package com.zenlanor.privacysecurity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.dolphin.locx.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutUsFragmentTest {
    private FragmentHost host;

    @Before
    public void open() {
        host = FragmentHost.show(new AboutUsFragment());
    }

    @Test
    public void showsTheVersionAndRateUsOpensTheMarketOnce() {
        assertEquals("1.0", ((TextView) host.findViewById(R.id.app_version)).getText().toString());
        // Installing a package with the market's name lets the fragment target it; the started
        // intent must carry that package.
        PackageInfo play = new PackageInfo();
        play.packageName = "com.android.vending";
        shadowOf(host.getPackageManager()).installPackage(play);
        host.findViewById(R.id.about_google_paly_item).performClick();
        Intent market = shadowOf(host).getNextStartedActivity();
        assertEquals("com.android.vending", market.getPackage());
        // A null second intent proves only one activity was started for one tap.
        assertNull(shadowOf(host).getNextStartedActivity());
        // The rating guide follows over the store page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The hint toast comes after a delay, so the main looper is advanced one second before the
        // toast is read.
        assertEquals("Tap five stars to rate us", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rateUsWithoutMarketOrBrowserShowsAToast() {
        // With checkActivities on, starting an intent that nothing resolves throws, and nothing is
        // installed here, so the fragment falls through to its toast.
        shadowOf(host.getApplication()).checkActivities(true);
        host.findViewById(R.id.about_google_paly_item).performClick();
        assertEquals("No browser or market app found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void licenceLinksOpenTermsAndPrivacyTexts() {
        TextView links = (TextView) host.findViewById(R.id.about_privacy_listen);
        // The link text carries exactly two clickable spans in display order: terms first, then
        // privacy.
        ClickableSpan[] spans = ((Spanned) links.getText()).getSpans(0, links.length(), ClickableSpan.class);
        assertEquals(2, spans.length);
        String[] titles = {"Terms of use", "Privacy policy"};
        for (int i = 0; i < 2; i++) {
            spans[i].onClick(links);
            Intent started = shadowOf(host).getNextStartedActivity();
            // The choose extra carries the span index, 0 for terms and 1 for privacy; the default
            // of -1 would show that the extra was missing.
            assertEquals(i, started.getIntExtra("choose", -1));
            // The started intent is fed into a real LicenseActivity to check that the activity
            // picks its title and text by that index.
            LicenseActivity license = Robolectric.buildActivity(LicenseActivity.class, started).setup().get();
            assertEquals(titles[i], license.getSupportActionBar().getTitle().toString());
            String text = ((TextView) license.findViewById(R.id.tv_license_content)).getText().toString();
            assertTrue(text, text.startsWith("App Lock - " + titles[i]));
        }
    }

    @Test
    public void feedbackAndLocalizationEntries() {
        // The feedback row starts a component named by class; the localization and community rows
        // start intents whose data string must match fixed addresses.
        host.findViewById(R.id.about_ic_feedback).performClick();
        assertEquals("com.zenlanor.privacysecurity.Fragment.FeedbackGeneralFragment",
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        host.findViewById(R.id.about_localization).performClick();
        assertEquals("https://forms.example/localization",
                shadowOf(host).getNextStartedActivity().getDataString());
        host.findViewById(R.id.about_google).performClick();
        assertEquals("https://community.example/privacy-locker",
                shadowOf(host).getNextStartedActivity().getDataString());
    }
}
