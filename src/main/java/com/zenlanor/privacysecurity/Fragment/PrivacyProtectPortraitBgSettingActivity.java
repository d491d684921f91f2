/*
 * Adds the theme whose zip path equals PrivacyProtectHelper.portraitThemeName, and that theme's
 * type, as extras to this activity's intent.
 */
package com.zenlanor.privacysecurity.Fragment;

import android.os.Bundle;

import com.zenlanor.privacysecurity.ThemeApplyActivity;
import com.zenlanor.privacysecurity.theme.manager.WallpaperManager;
import com.zenlanor.privacysecurity.theme.model.Theme;

/**
 * The preview and apply screen of the theme chosen in the local list.
 */
public class PrivacyProtectPortraitBgSettingActivity extends ThemeApplyActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        for (Theme theme : WallpaperManager.getInstance(this).getWallpapers()) {
            if (theme.getZipPath().equals(PrivacyProtectHelper.portraitThemeName)) {
                getIntent().putExtra("theme_type", (int) theme.getType());
                getIntent().putExtra("theme", theme);
            }
        }
        // The extras go in before super.onCreate runs. With no match none are added, and a later
        // match overwrites an earlier one.
        super.onCreate(savedInstanceState);
    }
}
