package com.zenlanor.privacysecurity;

import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.zenlanor.privacysecurity.o.GoogleAnalyticsProxy;

/**
 * Link span for the About text that opens LicenseActivity with choose 0, tracked as "ELUA".
 */
final class AboutUsFragment$1 extends ClickableSpan {
    final AboutUsFragment activity;

    AboutUsFragment$1(AboutUsFragment activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View widget) {
        GoogleAnalyticsProxy.trackEvent("About", "Copyright link clicks", "ELUA");
        Intent intent = new Intent(activity.getHostContext(), LicenseActivity.class);
        // choose selects which text LicenseActivity opens; 0 goes with the "ELUA" event.
        intent.putExtra("choose", 0);
        activity.startActivity(intent);
    }

    @Override
    public final void updateDrawState(TextPaint ds) {
        // Keeps the link colour but drops the default underline.
        ds.setColor(ds.linkColor);
        ds.setUnderlineText(false);
    }
}
