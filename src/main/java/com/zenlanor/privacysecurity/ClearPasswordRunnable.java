package com.zenlanor.privacysecurity;

import com.zenlanor.privacysecurity.util.ConfigStore;

final class ClearPasswordRunnable implements Runnable
{
    final com.zenlanor.privacysecurity.theme.ThemeEntry account;
    final ThemeRemoveListener owner;

    ClearPasswordRunnable(ThemeRemoveListener p, com.zenlanor.privacysecurity.theme.ThemeEntry a2)
    {
        owner = p;
        account = a2;
    }

    @Override
    public final void run()
    {
        // If the removed theme is the active one, the stored theme package name is reset to ""
        // before the activity closes.
        if(account.getPackageName().equals(ConfigStore.getInstance(owner.activity.context).getThemePackageName()))
            ConfigStore.getInstance(owner.activity.context).setThemePackageName("");
        owner.activity.finish();
    }
}
