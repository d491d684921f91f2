package com.zenlanor.privacysecurity;

import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.zenlanor.privacysecurity.o.GoogleAnalyticsProxy;

/**
 * Link span for the About text that opens LicenseActivity with choose 1, tracked as "Privacy
 * Policy".
 */
final class AboutUsFragment$2 extends ClickableSpan {
    final AboutUsFragment activity;

    AboutUsFragment$2(AboutUsFragment activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View widget) {
        GoogleAnalyticsProxy.trackEvent("About", "Copyright link clicks", "Privacy Policy");
        Intent intent = new Intent(activity.getHostContext(), LicenseActivity.class);
        // choose 1 goes with the "Privacy Policy" event.
        intent.putExtra("choose", 1);
        activity.startActivity(intent);
    }

    @Override
    public final void updateDrawState(TextPaint ds) {
        // Keeps the link colour but drops the default underline.
        ds.setColor(ds.linkColor);
        ds.setUnderlineText(false);
    }
}
