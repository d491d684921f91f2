/*
 * Runs on the UI thread after ThemeRemoveListener sees that the previewed package was deleted. It
 * reaches the activity, and the activity's context, through the owner's activity field.
 */
package com.zenlanor.privacysecurity;

import com.zenlanor.privacysecurity.theme.ThemeEntry;
import com.zenlanor.privacysecurity.util.ConfigStore;

/** Closes the theme preview whose theme package was removed. */
final class RemovedThemeCloser implements Runnable
{
    final ThemeEntry theme;
    final ThemeRemoveListener owner;

    RemovedThemeCloser(ThemeRemoveListener owner, ThemeEntry theme)
    {
        this.owner = owner;
        this.theme = theme;
    }

    @Override
    public final void run()
    {
        // If the removed theme is the active one, the stored theme package name is reset to ""
        // before the activity closes.
        if(theme.getPackageName().equals(ConfigStore.getInstance(owner.activity.context).getThemePackageName()))
            ConfigStore.getInstance(owner.activity.context).setThemePackageName("");
        // finish is called in both cases, whether or not the stored name was cleared.
        owner.activity.finish();
    }
}
