package com.zenlanor.privacysecurity.Fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zenlanor.privacysecurity.util.ConfigStore;

/**
 * Once the current password is confirmed, opens the screen that sets a new one for the lock in
 * use (PIN or pattern).
 */
final class GoodMorningGoodNightAlertDialog {
    private static Context context;

    static void init(Context appContext, Activity activity) {
        context = appContext.getApplicationContext();
    }

    static void setPin(Activity activity, String oldPassword) {
        String screen = ConfigStore.getInstance(context).getUpdateLevel() == 1
                ? "com.zenlanor.privacysecurity.PickNumberActivity"
                : "com.zenlanor.privacysecurity.PickPatternActivity";
        activity.startActivity(new Intent().setClassName(activity, screen));
    }

    static void setPassword(Activity activity, String oldPassword) {
        setPin(activity, oldPassword);
    }
}
