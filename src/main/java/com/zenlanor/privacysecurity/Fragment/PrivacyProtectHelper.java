/*
 * Static helpers over ConfigStore, PasswordManager and WallpaperManager's local list.
 * portraitThemeName carries the chosen theme from the local list to
 * PrivacyProtectPortraitBgSettingActivity: setScreenLockTheme or setPortraitThemeName write it,
 * and that activity reads it.
 */
package com.zenlanor.privacysecurity.Fragment;

import android.content.Context;

import com.zenlanor.privacysecurity.password.PasswordManager;
import com.zenlanor.privacysecurity.theme.manager.WallpaperManager;
import com.zenlanor.privacysecurity.theme.model.Theme;
import com.zenlanor.privacysecurity.theme.model.ThemeInfo;
import com.zenlanor.privacysecurity.util.ConfigStore;

import java.util.List;

/**
 * The local theme list's questions about the lock screen, answered from the applied theme
 * (ConfigStore) and the password (PasswordManager).
 */
final class PrivacyProtectHelper {
    /** The theme chosen for the preview screen, as its Theme.getZipPath(). */
    static String portraitThemeName;

    /** 1-based position of the applied theme in the local list, 0 for the built-in look. */
    static int getScreenLockTheme(Context context) {
        ConfigStore config = ConfigStore.getInstance(context);
        String pkg = config.getThemePackageName();
        List<Theme> themes = WallpaperManager.getInstance(context).getWallpapers();
        for (int i = 0; i < themes.size(); i++) {
            Theme theme = themes.get(i);
            // A ThemeInfo matches on the stored package name. Any other theme matches only when no
            // package name is stored and its zip path is the applied theme. Example: with
            // [ThemeInfo for package p, zip theme z], package p gives 1, and an empty package with
            // z applied gives 2.
            if (theme instanceof ThemeInfo ? ((ThemeInfo) theme).getPackageName().equals(pkg)
                    : pkg.length() == 0 && theme.getZipPath().equals(config.getAppliedTheme())) {
                return i + 1;
            }
        }
        return 0;
    }

    /** Chooses the theme at the 1-based position of the local list for the preview screen. */
    static void setScreenLockTheme(Context context, int position) {
        // position must lie between 1 and the list size; 0, the built-in look, has no entry in the
        // list.
        portraitThemeName = WallpaperManager.getInstance(context).getWallpapers().get(position - 1).getZipPath();
    }

    static void setPortraitThemeName(Context context, String name) {
        portraitThemeName = name;
    }

    /** True when a PIN or a pattern locks the screen. */
    static boolean isScreenLock(Context context) {
        PasswordManager passwords = PasswordManager.getInstance(context);
        return passwords.isHavePinPwd() || passwords.bHavePatternPwd();
    }

    /** The password of the lock in use: the PIN, or the pattern as LockPatternView writes it. */
    static String getPin(Context context) {
        ConfigStore config = ConfigStore.getInstance(context);
        // Update level 1 selects the PIN here, the same test that
        // GoodMorningGoodNightAlertDialog.setPin uses.
        return config.getUpdateLevel() == 1 ? config.getPinPassword() : config.getPatternPassword();
    }

    static String getPlainPassword(Context context) {
        return getPin(context);
    }
}
