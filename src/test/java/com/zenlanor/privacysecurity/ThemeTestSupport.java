/*
 * Test helpers for the themes screen under Robolectric. They clear the theme singletons between
 * tests, fake the Wi-Fi connection, host ThemeFragment in a bare AppCompatActivity, reach either
 * child page and its grid, and register a theme package signed like the app. Tests call
 * resetSingletons before building anything, so no singleton keeps the previous test's application.
 * They call showThemes before page or grid, because those two read the fragments that showThemes
 * added.
 */
package com.zenlanor.privacysecurity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.GridView;

import com.dolphin.locx.R;
import com.zenlanor.privacysecurity.Fragment.ThemeFragment;
import com.zenlanor.privacysecurity.event.ThemeChangeNotifier;
import com.zenlanor.privacysecurity.theme.manager.ThemeCleaner;
import com.zenlanor.privacysecurity.theme.manager.WallpaperManager;
import com.zenlanor.privacysecurity.theme.store.ThemeStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** Each test gets a new application; the app's singletons must not keep the last one's. */
final class ThemeTestSupport {
    /**
     * Resets the password stores, then nulls the static field named instance on each listed class.
     * Each class must declare a static field with exactly that name, or the reflective set fails.
     */
    static void resetSingletons() {
        PasswordsTestSupport.resetStores();
        for (Class<?> c : new Class<?>[]{WallpaperManager.class, ThemeCleaner.class, ThemeChangeNotifier.class, ThemeStore.class}) {
            ReflectionHelpers.setStaticField(c, "instance", null);
        }
    }

    static void setOnline(Context app, boolean online) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Builds one Wi-Fi NetworkInfo whose detailed and coarse states both follow online. With
        // online false, both states are DISCONNECTED.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(
                online ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        // Mobile is cleared and Wi-Fi is made the active network, so code asking for connectivity
        // sees only this Wi-Fi entry and its state.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setActiveNetworkInfo(wifi);
    }

    /** The themes screen in a host activity, as the main screen shows it. */
    static AppCompatActivity showThemes() {
        // setup() drives the host through create, start and resume before the fragment is added.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow adds the fragment synchronously, and idling the main looper then runs the work
        // it posted, such as attaching its child pages.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ThemeFragment()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    /** Page 0 (featured) or 1 (local) of the themes screen. */
    static View page(AppCompatActivity host, int page) {
        // get(0) relies on ThemeFragment being the host's only fragment, as showThemes leaves it.
        // The page index picks a child fragment of ThemeFragment.
        ThemeFragment themes = (ThemeFragment) host.getSupportFragmentManager().getFragments().get(0);
        return themes.getChildFragmentManager().getFragments().get(page).getView();
    }

    static GridView grid(AppCompatActivity host, int page) {
        return (GridView) page(host, page).findViewById(R.id.gv_theme_list);
    }

    /** A theme package on the device, signed like the app. */
    static void installTheme(Context app, String packageName) {
        // The same Signature object goes on the app's own package and on the new theme package, so
        // a comparison of the two packages' signatures finds them equal.
        Signature key = new Signature("0a0b0c");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{key};
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.signatures = new Signature[]{key};
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        // The package name is set on both the PackageInfo and its ApplicationInfo, so lookups
        // through either one name the same package.
        info.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }
}
