/*
 * Stores the application context in init. setPin then opens the PIN picker when ConfigStore's
 * update level is 1, and the pattern picker otherwise.
 */
package com.zenlanor.privacysecurity.Fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zenlanor.privacysecurity.PickNumberActivity;
import com.zenlanor.privacysecurity.PickPatternActivity;
import com.zenlanor.privacysecurity.util.ConfigStore;

/**
 * Once the current password is confirmed, opens the screen that sets a new one for the lock in
 * use (PIN or pattern).
 */
final class GoodMorningGoodNightAlertDialog {
    /**
     * Set by init, and read by setPin and setPassword, so init must be called before them.
     */
    private static Context context;

    static void init(Context appContext, Activity activity) {
        context = appContext.getApplicationContext();
    }

    static void setPin(Activity activity, String oldPassword) {
        activity.startActivity(new Intent(activity, ConfigStore.getInstance(context).getUpdateLevel() == 1
                ? PickNumberActivity.class : PickPatternActivity.class));
    }

    static void setPassword(Activity activity, String oldPassword) {
        setPin(activity, oldPassword);
    }
}
