/*
 * Flips a stored open flag on each launch and updates the launcher shortcut to match. If the flag
 * was set, it returns a create-shortcut result that targets this same activity, with the app name
 * and the lock icon; if it was clear, it broadcasts a launcher uninstall request for the shortcut
 * with that name and target. Either way it finishes at once and shows no UI.
 */
package com.zenlanor.privacysecurity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.zenlanor.privacysecurity.util.ConfigStore;
import com.dolphin.locx.R;

public class ShortcutActivity extends Activity {
    private static boolean enabled = true;

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);

        boolean isOpen = ConfigStore.getInstance(this).isOpen();
        boolean newState = !isOpen;
        // The flag is flipped and saved before either branch runs; the branch taken depends on the
        // old value kept in isOpen.
        ConfigStore.getInstance(this).setOpen(newState);

        if (isOpen) {
            boolean locked = isOpen;

            // create the shortcut
            Intent shortcutIntent = new Intent(this, ShortcutActivity.class);
            // The shortcut reopens this activity, so tapping it runs the toggle again.
            shortcutIntent.setAction(Intent.ACTION_CREATE_SHORTCUT);

            // fill the data
            Intent intent = new Intent();
            intent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
                    getString(R.string.app_name));

            if (locked) {
                intent.putExtra(
                        Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                        Intent.ShortcutIconResource.fromContext(this,
                                R.drawable.widget_lock));
            } else {
                intent.putExtra(
                        Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                        Intent.ShortcutIconResource.fromContext(this,
                                R.drawable.widget_unlock));
            }

            intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
            // Asks the launcher not to add a second copy if this shortcut already exists.
            intent.putExtra("duplicate", false);

            // The result carries the shortcut data back to the caller that asked for it.
            setResult(RESULT_OK, intent);
        } else {
            Intent shortCut = new Intent(
                    "com.android.launcher.action.UNINSTALL_SHORTCUT");
            shortCut.putExtra(Intent.EXTRA_SHORTCUT_NAME,
                    getString(R.string.app_name));
            // The launcher removes the shortcut whose intent matches the one created above.
            String clsName = ShortcutActivity.class.getName();
            ComponentName comp = new ComponentName(getPackageName(), clsName);
            shortCut.putExtra(
                    Intent.EXTRA_SHORTCUT_INTENT,
                    new Intent(Intent.ACTION_CREATE_SHORTCUT).setComponent(comp));
            sendBroadcast(shortCut);
        }

        finish();
    }
}
