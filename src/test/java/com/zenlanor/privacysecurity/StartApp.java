/*
 * Launches the app the way a user would and saves screenshots. start brings up the stub server and
 * can store a PIN or a pattern from system properties, together with the level that goes with it.
 * It then builds the launcher activity named in the manifest and saves its screen. If a password
 * was given, it enters it, builds the activity the lock screen starts, and saves that screen too.
 * Native graphics mode makes the views draw real pixels into the bitmaps.
 */
package com.zenlanor.privacysecurity;

import static com.zenlanor.privacysecurity.PasswordsTestSupport.drawPattern;
import static com.zenlanor.privacysecurity.PasswordsTestSupport.idle;
import static com.zenlanor.privacysecurity.PasswordsTestSupport.typePin;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.dolphin.locx.R;
import com.zenlanor.privacysecurity.cmview.LockPatternView;
import com.zenlanor.privacysecurity.password.PasswordManager;
import com.zenlanor.privacysecurity.util.ConfigStore;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): runs the app in Robolectric, its host here. It starts the stub
 * server, takes the real Application from the manifest, launches the LAUNCHER activity and saves
 * what it shows as target/start.png. With -Dstart.pin=NNNN (or -Dstart.pattern=cells, each cell
 * row*3+column, such as 0125) that password is stored first, so the lock screen shows; the right
 * input is then given and the main screen is saved as target/start-main.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServerHelper.start();
        Application app = RuntimeEnvironment.getApplication();
        String pin = System.getProperty("start.pin");
        String pattern = System.getProperty("start.pattern");
        // start.pin wins when both properties are set. The PIN is stored with level 1 and the
        // pattern with level 2.
        if (pin != null) {
            PasswordManager.getInstance(app).setPinPwd(pin);
            ConfigStore.getInstance(app).setUpdateLevel(1);
        } else if (pattern != null) {
            PasswordManager.getInstance(app).setNinePwd(pattern);
            ConfigStore.getInstance(app).setUpdateLevel(2);
        }
        // The launcher intent comes from the package manager, so the activity built is whichever
        // class the manifest marks as LAUNCHER, loaded by name.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity shown = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // 1200 ms of looper time lets the splash's delayed work run before the first screenshot.
        idle(1200);
        save(shown, "target/start.png");
        if (pin != null) {
            typePin(shown.findViewById(R.id.pin_view), pin);
        } else if (pattern != null) {
            int[] cells = new int[pattern.length()];
            for (int i = 0; i < cells.length; i++) {
                // Each character is one cell digit, so "0125" becomes {0, 1, 2, 5}.
                cells[i] = pattern.charAt(i) - '0';
            }
            drawPattern((LockPatternView) shown.findViewById(R.id.lockPattern), cells);
        } else {
            // With no password there is nothing to unlock, so only start.png is written.
            return;
        }
        idle(200);
        // Robolectric only records the intent that the lock screen started, so that activity is
        // built here from it.
        Intent next = shadowOf(shown).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        idle(500);
        save(main, "target/start-main.png");
    }

    private static void save(Activity activity, String path) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The decor view is drawn at its laid-out size into an ARGB_8888 bitmap and written as
        // PNG, for which the quality argument has no effect. The path is relative to the working
        // directory, and FileOutputStream throws if its folder does not exist.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        FileOutputStream out = new FileOutputStream(new File(path));
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        System.out.println("start: saved " + path + " (" + activity.getClass().getSimpleName() + ")");
    }
}
