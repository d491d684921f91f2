/*
 * Saves a new PIN through PasswordManager, then, if AppLockFragment.pendingApp is set, stores it
 * with LockPackageStore, marks it locked and clears the static so a later run does not store it
 * again. It then sets the update level to 1 and finishes the owner's activity last, after every
 * store has used its application context.
 */
package com.zenlanor.privacysecurity;

import com.zenlanor.privacysecurity.Fragment.AppLockFragment;
import com.zenlanor.privacysecurity.password.PasswordManager;
import com.zenlanor.privacysecurity.util.ConfigStore;
import com.zenlanor.privacysecurity.lock.LockPackageStore;

final class PinSetupRunnable implements Runnable
{
    final String pin;
    final PinChangeListener owner;

    PinSetupRunnable(PinChangeListener owner, String pin)
    {
        this.owner = owner;
        this.pin = pin;
    }

    @Override
    public final void run()
    {
        PasswordManager.getInstance(owner.activity.getApplicationContext()).setPinPwd(pin);
        if(AppLockFragment.pendingApp != null)
        {
            new LockPackageStore(owner.activity.getApplicationContext()).save(AppLockFragment.pendingApp);
            AppLockFragment.pendingApp.locked = true;
            AppLockFragment.pendingApp = null;
        }
        ConfigStore.getInstance(owner.activity.getApplicationContext()).setUpdateLevel(1);
        owner.activity.finish();
    }
}
