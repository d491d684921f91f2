package com.zenlanor.privacysecurity;

import android.content.Intent;
import android.net.Uri;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zenlanor.privacysecurity.theme.model.ThemeInfo;
import com.zenlanor.privacysecurity.theme.store.ThemeStore;
import com.zenlanor.privacysecurity.util.ConfigStore;

/**
 * Delete callback for ThemeApplyActivity; onNegative does nothing.
 */
final class ThemeApplyActivity$1 extends MaterialDialog.ButtonCallback {
    final ThemeApplyActivity activity;

    ThemeApplyActivity$1(ThemeApplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onNegative(MaterialDialog dialog) {
    }

    @Override
    public final void onPositive(MaterialDialog dialog) {
        // Type 2 is removed from ThemeStore and the screen closes. Other types go to the system
        // uninstall screen, and this activity stays open.
        if (activity.themeType == 2) {
            ThemeStore.getInstance(activity.context).remove(activity.theme);
            // set default theme
            if (activity.theme.getPreviewList()[0].equals(ConfigStore.getInstance(activity.context).getAppliedTheme())) {
                ConfigStore.getInstance(activity.context).setAppliedTheme("");
            }
            activity.finish();
        } else {
            Intent uri = new Intent(Intent.ACTION_DELETE);
            // Builds the "package:<name>" URI that ACTION_DELETE expects.
            uri.setData(Uri.parse("package:"+((ThemeInfo)activity.theme).getPackageName()));
            activity.startActivity(uri);
        }
    }
}
