package com.zenlanor.privacysecurity.lockservice;

import static com.zenlanor.privacysecurity.lockservice.LockTestSupport.BANK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.admin.DeviceAdminInfo;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import com.dolphin.locx.R;
import com.zenlanor.privacysecurity.AppDataLoader;
import com.zenlanor.privacysecurity.ShortcutActivity;
import com.zenlanor.privacysecurity.lock.LockPackageStore;
import com.zenlanor.privacysecurity.model.AppInfo;
import com.zenlanor.privacysecurity.service.DeviceReceiver;
import com.zenlanor.privacysecurity.util.ConfigStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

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
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
        assertEquals(1, receivers.size());
        ((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance()).onReceive(app, intent);
    }

    private boolean locked(String pkg) {
        LockPackageStore store = new LockPackageStore(app);
        store.load();
        return store.getLockedPackages().contains(pkg);
    }

    @Test
    public void packageRemoved_dropsItsLock_themeSurvivesItsUpdate() throws Exception {
        AppDataLoader.getInstance(app);
        AppInfo bank = new AppInfo();
        bank.packageName = BANK;
        new LockPackageStore(app).addLockedApp(bank);
        assertTrue(locked(BANK));
        packageBroadcast(Intent.ACTION_PACKAGE_REMOVED, BANK);
        assertTrue(config.isAppChanged());
        assertFalse(locked(BANK));

        config.setThemePackageName("com.example.theme");
        packageBroadcast(Intent.ACTION_PACKAGE_REMOVED, "com.example.theme");
        assertEquals("", config.getThemePackageName());
        packageBroadcast(Intent.ACTION_PACKAGE_REPLACED, "com.example.theme");
        assertEquals("com.example.theme", config.getThemePackageName());
    }

    @Test
    public void shortcut_addingItSwitchesLockOff_usingItAgainSwitchesItOnAndRemovesIt() {
        config.setOpen(true);
        ActivityController<ShortcutActivity> add = Robolectric.buildActivity(ShortcutActivity.class,
                new Intent(Intent.ACTION_CREATE_SHORTCUT)).create();
        assertFalse(config.isOpen());
        assertEquals(Activity.RESULT_OK, shadowOf(add.get()).getResultCode());
        Intent result = shadowOf(add.get()).getResultIntent();
        Intent shortcut = result.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(ShortcutActivity.class.getName(), shortcut.getComponent().getClassName());
        assertEquals(app.getResources().getResourceName(R.drawable.widget_lock),
                ((Intent.ShortcutIconResource) result.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE)).resourceName);

        Robolectric.buildActivity(ShortcutActivity.class, shortcut).create();
        assertTrue(config.isOpen());
        Intent removed = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("com.android.launcher.action.UNINSTALL_SHORTCUT", removed.getAction());
    }

    @Test
    public void deviceAdmin_receiverAndPolicyAreValid() throws Exception {
        ComponentName admin = new ComponentName(app, DeviceReceiver.class);
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = app.getPackageManager().getReceiverInfo(admin, PackageManager.GET_META_DATA);
        assertEquals("android.permission.BIND_DEVICE_ADMIN", info.activityInfo.permission);
        DeviceAdminInfo adminInfo = new DeviceAdminInfo(app, info);
        assertEquals(admin, adminInfo.getComponent());
    }
}
