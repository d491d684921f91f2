package com.zenlanor.privacysecurity;

import com.zenlanor.privacysecurity.event.ThemeChangeNotifier;
import com.zenlanor.privacysecurity.password.PasswordManager;
import com.zenlanor.privacysecurity.theme.manager.ThemeCleaner;
import com.zenlanor.privacysecurity.theme.manager.WallpaperManager;
import com.zenlanor.privacysecurity.theme.store.ThemeStore;
import com.zenlanor.privacysecurity.util.ConfigStore;

import org.robolectric.util.ReflectionHelpers;

/** Each test gets a new application; the app's singletons must not keep the last one's. */
final class ThemeTestSupport {
    static void resetSingletons() {
        ConfigStore.instance = null;
        PasswordManager.instance = null;
        for (Class<?> c : new Class<?>[]{WallpaperManager.class, ThemeCleaner.class, ThemeChangeNotifier.class, ThemeStore.class}) {
            ReflectionHelpers.setStaticField(c, "instance", null);
        }
    }
}
