/*
 * Test-only ActionBarActivity that hosts the support fragments of the settings area. show clears
 * the ConfigStore singleton, builds and sets up a host, adds the fragment synchronously into the
 * content frame, and runs pending main-looper work. Callers get back a host whose fragment has
 * laid out its views and read a fresh store.
 */
package com.zenlanor.privacysecurity;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;

import com.dolphin.locx.R;
import com.zenlanor.privacysecurity.util.ConfigStore;

import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/** Test host for the support fragments of the settings area, as the main screen would hold them. */
public class FragmentHost extends ActionBarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate, so the compat action bar and the fragment's
        // views inflate with the app theme.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
    }

    /** Starts a host with a fresh config store and shows the fragment in it. */
    public static FragmentHost show(Fragment fragment) {
        // Nulled before the host is built, so the fragment's first getInstance call creates a new
        // store and no earlier test's cached state leaks in.
        ConfigStore.instance = null;
        FragmentHost host = Robolectric.buildActivity(FragmentHost.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        // Runs the work the fragment posted while it was created, so views it updates after a post
        // are in place when the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }
}
