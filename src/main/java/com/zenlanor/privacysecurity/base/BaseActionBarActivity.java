/*
 * Activity base that ties the stats session to the screen being in front: onResume calls
 * StatsDispatcher.stopSession and onPause calls refreshSession, each after the platform's own
 * handling.
 */
package com.zenlanor.privacysecurity.base;

import android.support.v7.app.ActionBarActivity;

import com.zenlanor.privacysecurity.o.StatsDispatcher;

/**
 * Base of the screens that keep the normal action bar (no translucent status bar, unlike
 * BaseActivity), with the same stats session hooks.
 */
public class BaseActionBarActivity extends ActionBarActivity {

    @Override
    protected void onResume() {
        super.onResume();
        StatsDispatcher.stopSession(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatsDispatcher.refreshSession(this);
    }
}
