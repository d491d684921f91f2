/*
 * Checks the receivers and entry points that work without the lock service running: package
 * removal, the home-screen toggle widget, install-referrer counting, the launcher shortcut that
 * toggles the lock and the device-admin declaration. Each test starts from reset stores and reads
 * or sets lock state through ConfigStore and LockPackageStore. Where something starts an activity,
 * the test takes the started intent from the application shadow and builds that activity itself.
 */
package com.zenlanor.privacysecurity.lockservice;

import static com.zenlanor.privacysecurity.lockservice.LockTestSupport.BANK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.admin.DeviceAdminInfo;
import android.content.BroadcastReceiver;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;

import com.dolphin.locx.R;
import com.zenlanor.privacysecurity.PasswordsTestSupport;
import com.zenlanor.privacysecurity.AppDataLoader;
import com.zenlanor.privacysecurity.ShortcutActivity;
import com.zenlanor.privacysecurity.StubServerHelper;
import com.zenlanor.privacysecurity.WidgetPwdActivity;
import com.zenlanor.privacysecurity.analytics.EventTracker;
import com.zenlanor.privacysecurity.password.PasswordManager;
import com.zenlanor.privacysecurity.service.WidgetProvider;
import com.zenlanor.privacysecurity.lock.LockPackageStore;
import com.zenlanor.privacysecurity.model.AppInfo;
import com.zenlanor.privacysecurity.o.GoogleAnalyticsProxy;
import com.zenlanor.privacysecurity.service.DeviceReceiver;
import com.zenlanor.privacysecurity.util.ConfigStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    private Application app;
    private ConfigStore config;

    @Before
    public void setUp() {
        LockTestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        config = ConfigStore.getInstance(app);
    }

    /** Delivers a package broadcast to the receiver the manifest names for it (Robolectric drops data schemes). */
    private void packageBroadcast(String action, String pkg) throws Exception {
        Intent intent = new Intent(action, Uri.parse("package:" + pkg));
        // Lookup goes through the manifest, so exactly one receiver must be declared for this
        // action and data.
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
        assertEquals(1, receivers.size());
        ((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance()).onReceive(app, intent);
    }

    private boolean locked(String pkg) {
        // A fresh store with load() reads what was saved rather than an earlier instance's state.
        LockPackageStore store = new LockPackageStore(app);
        store.load();
        return store.getLockedPackages().contains(pkg);
    }

    @Test
    public void packageRemoved_dropsItsLock() throws Exception {
        // The result is discarded; the call is made only so the loader instance exists before the
        // broadcast arrives.
        AppDataLoader.getInstance(app);
        AppInfo bank = new AppInfo();
        bank.packageName = BANK;
        new LockPackageStore(app).addLockedApp(bank);
        assertTrue(locked(BANK));
        packageBroadcast(Intent.ACTION_PACKAGE_REMOVED, BANK);
        // Removal must both flag the app list as changed and drop the package's lock.
        assertTrue(config.isAppChanged());
        assertFalse(locked(BANK));
    }

    @Test
    public void widget_showsOnOff_switchingOffAsksForThePasswordOnce() {
        PasswordManager.getInstance(app).setPinPwd("1234");
        config.setOpen(true);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(WidgetProvider.class, R.layout.widget_toggle);
        // With the lock on, the widget draws its icon in this colour; after switching off, the
        // other colour below is expected.
        assertEquals(0xFF43A047, iconColor(widgets.getViewFor(id)));

        // Clicking asks for the password in WidgetPwdActivity rather than switching off at once.
        widgetBroadcast(new Intent("com.zenlanor.privacysecurity.WIDGET_CLICK"));
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(WidgetPwdActivity.class.getName(), ask.getComponent().getClassName());
        WidgetPwdActivity pwd = Robolectric.buildActivity(WidgetPwdActivity.class, ask).setup().get();
        assertEquals(R.drawable.action_bar_background, shadowOf(pwd.findViewById(R.id.background_layout).getBackground()).getCreatedFromResId());
        // The right PIN finishes the activity, switches the lock off and shows a toast.
        PasswordsTestSupport.typePin(pwd.getWindow().getDecorView(), "1234");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pwd.isFinishing());
        assertFalse(config.isOpen());
        assertEquals("App lock is off", ShadowToast.getTextOfLatestToast());
        // getNextStartedActivity pops intents, so null here means no second password screen was
        // started.
        assertNull("the right password is not asked again", shadowOf(app).getNextStartedActivity());
        // A new widget is created to read the state drawn after the switch, since the first view
        // is not re-read.
        int redrawn = widgets.createWidget(WidgetProvider.class, R.layout.widget_toggle);
        assertEquals(0xFF9E9E9E, iconColor(widgets.getViewFor(redrawn)));

        // The change action switches the lock back on without asking for a password.
        widgetBroadcast(new Intent("com.zenlanor.privacysecurity.WIDGET_CHANGE"));
        assertTrue(config.isOpen());
        assertEquals("App lock is on", ShadowToast.getTextOfLatestToast());
    }

    private void widgetBroadcast(Intent intent) {
        app.sendBroadcast(intent);
        // Idling runs the receiver the broadcast queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int iconColor(View widget) {
        ImageView icon = (ImageView) ((ViewGroup) widget.findViewById(R.id.widget_anim)).getChildAt(0);
        // The icon's GradientDrawable is read for its default fill colour.
        return ((GradientDrawable) icon.getDrawable()).getColor().getDefaultColor();
    }

    @Test
    public void referrer_countsInstallsPromotedByThisApp() throws Exception {
        ShadowLog.setLoggable("GAv4", Log.DEBUG);
        EventTracker.init(app);
        Intent referrer = new Intent("com.zenlanor.privacysecurity.INSTALL_REFERRER")
                .putExtra("package_name", "com.example.promo");
        // The referrer is URL-encoded: "%3D" is "=" and "%26" is "&", so utm_source names another
        // package here and this app in the next broadcast.
        widgetBroadcast(new Intent(referrer).putExtra("referrer", "utm_source%3Dcom.other%26utm_medium%3Dx"));
        widgetBroadcast(new Intent(referrer).putExtra("referrer", "utm_source%3D" + app.getPackageName() + "%26utm_medium%3Dx"));
        // Hits are handed on in order: once this last one is logged, both installs' hits would be.
        GoogleAnalyticsProxy.trackEvent("Test", "Sentinel", "end");
        // Waits until the sentinel hit is logged; since hits are handed on in order, both referrer
        // hits are logged by then.
        StubServerHelper.idleUntil(() -> gaHitsFor("end", "Sentinel") > 0);
        // Only the referrer whose utm_source is this app's own package counts as a promoted
        // install.
        assertEquals("only the install that this app promoted", 1, gaHitsFor("com.example.promo", "Promo app installs"));
    }

    /** Google Analytics logs each hit it is handed when GAv4 is loggable at debug level. */
    private static int gaHitsFor(String label, String action) {
        // Counts log lines that name both the label and the action, so the sentinel never matches
        // the promo count.
        int hits = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GAv4")) {
            if (item.msg.startsWith("Hit delivery requested") && item.msg.contains(label)
                    && item.msg.contains(action)) {
                hits++;
            }
        }
        return hits;
    }

    @Test
    public void shortcut_addingItSwitchesLockOff_usingItAgainSwitchesItOnAndRemovesIt() {
        config.setOpen(true);
        // create() alone runs the shortcut request, which switches the lock off at once and sets
        // an OK result.
        ActivityController<ShortcutActivity> add = Robolectric.buildActivity(ShortcutActivity.class,
                new Intent(Intent.ACTION_CREATE_SHORTCUT)).create();
        assertFalse(config.isOpen());
        assertEquals(Activity.RESULT_OK, shadowOf(add.get()).getResultCode());
        Intent result = shadowOf(add.get()).getResultIntent();
        // The shortcut launches ShortcutActivity itself, so using it runs the toggle path.
        Intent shortcut = result.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(ShortcutActivity.class.getName(), shortcut.getComponent().getClassName());
        assertEquals(app.getResources().getResourceName(R.drawable.widget_lock),
                ((Intent.ShortcutIconResource) result.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE)).resourceName);

        // Opening through the shortcut intent switches the lock on and asks the launcher to remove
        // the shortcut.
        Robolectric.buildActivity(ShortcutActivity.class, shortcut).create();
        assertTrue(config.isOpen());
        // The latest broadcast sent must be the uninstall request.
        Intent removed = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("com.android.launcher.action.UNINSTALL_SHORTCUT", removed.getAction());
        // filterEquals compares action, data, type, component and categories but not extras, so
        // the removed shortcut is the one created.
        assertTrue(shortcut.filterEquals((Intent) removed.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)));
    }

    @Test
    public void deviceAdmin_receiverAndPolicyAreValid() throws Exception {
        ComponentName admin = new ComponentName(app, DeviceReceiver.class);
        ResolveInfo info = new ResolveInfo();
        // GET_META_DATA loads the receiver's meta-data, which DeviceAdminInfo parses below.
        info.activityInfo = app.getPackageManager().getReceiverInfo(admin, PackageManager.GET_META_DATA);
        // A device-admin receiver must be guarded by the BIND_DEVICE_ADMIN permission.
        assertEquals("android.permission.BIND_DEVICE_ADMIN", info.activityInfo.permission);
        // The constructor parses the admin policy and throws if it is missing or malformed, so
        // getting past it shows the policy is valid.
        DeviceAdminInfo adminInfo = new DeviceAdminInfo(app, info);
        assertEquals(admin, adminInfo.getComponent());
    }
}
