/*
 * Tests the local themes area. Themes are stored through ThemeProviderDao, custom wallpapers
 * through WallpaperManager, and ThemeApplyActivity previews, applies and deletes them.
 * ThemeTestSupport resets singletons before each test, shows the themes screen and can mark the
 * device offline. The tests cover the local grid, deleting a custom wallpaper or a theme package,
 * and picking, showing and applying a custom wallpaper. They also cover InstallRecevier reacting
 * to theme packages being removed or replaced, and to other packages going away. Theme state is
 * read back through ConfigStore.getInstance after each step.
 */
package com.zenlanor.privacysecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dolphin.locx.R;
import com.zenlanor.privacysecurity.Fragment.ThemeFragment;
import com.zenlanor.privacysecurity.service.InstallRecevier;
import com.zenlanor.privacysecurity.theme.dao.ThemeProviderDao;
import com.zenlanor.privacysecurity.theme.manager.WallpaperManager;
import com.zenlanor.privacysecurity.theme.model.Theme;
import com.zenlanor.privacysecurity.theme.model.ThemeInfo;
import com.zenlanor.privacysecurity.theme.model.WallpaperTheme;
import com.zenlanor.privacysecurity.util.ConfigStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.List;

/** Local themes: the list, preview/apply/delete, custom wallpaper and theme packages going away. */
@RunWith(RobolectricTestRunner.class)
public class LocalThemesTest {
    /**
     * Used both as the stored theme's package name and as the package reported installed, removed
     * or replaced.
     */
    private static final String OCEAN = "com.zenlanor.privacysecurity.theme.ocean";
    private PrivacySecurityApplication app;

    @Before
    public void setUp() {
        app = (PrivacySecurityApplication) RuntimeEnvironment.getApplication();
        // Singletons such as the config store and the wallpaper manager would otherwise carry
        // state from one test into the next.
        ThemeTestSupport.resetSingletons();
    }

    /**
     * Saves the theme and then reads it back, so the tests work with the record exactly as the DAO
     * returns it.
     */
    private ThemeInfo storeOcean() {
        ThemeInfo ocean = new ThemeInfo();
        ocean.setName("Ocean");
        ocean.setPackageName(OCEAN);
        ocean.setPreviewList(new String[]{picture("ocean.png").getAbsolutePath()});
        new ThemeProviderDao(app).saveTheme(ocean);
        return new ThemeProviderDao(app).getThemeByPackageName(OCEAN);
    }

    private static File picture(String name) {
        // Preview pictures come from the directory named by the stubs.dir system property.
        return new File(System.getProperty("stubs.dir"), "data/previews/" + name);
    }

    private static void copy(File from, File to) throws IOException {
        Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /**
     * The type extra picks the preview's mode; these tests use 1 with a package theme, 2 with a
     * custom wallpaper and 3 with the built-in look.
     */
    private ActivityController<ThemeApplyActivity> preview(int type, Theme theme) {
        Intent intent = new Intent(app, ThemeApplyActivity.class).putExtra("theme_type", type).putExtra("theme", theme);
        return Robolectric.buildActivity(ThemeApplyActivity.class, intent).setup();
    }

    private static void confirmDelete() {
        // The latest dialog is the delete confirmation; confirming and then idling runs the
        // deletion the dialog posts.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The local tab lists the stored themes; a tap previews and applies one; the last cell changes the password. */
    @Test
    public void localListShowsStoredThemesAndOpensPreview() throws Exception {
        storeOcean();
        // The theme is marked installed so the local list shows it alongside the stored record.
        ThemeTestSupport.installTheme(app, OCEAN);
        // Offline, so the themes screen does not wait on online content.
        ThemeTestSupport.setOnline(app, false);
        ConfigStore.getInstance(app).setUpdateLevel(1);
        // The PIN "1234" is what the password dialog checks later in this test.
        ConfigStore.getInstance(app).setPinPassword("1234");
        AppCompatActivity host = ThemeTestSupport.showThemes();
        host.findViewById(R.id.tv_local).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = ThemeTestSupport.grid(host, 1);
        // Two cells: the Ocean theme and the password cell at the end.
        assertEquals(2, grid.getAdapter().getCount());

        grid.performItemClick(null, 0, 0);
        Intent started = shadowOf(host).getNextStartedActivity();
        // The started class name is loaded and checked as a ThemeApplyActivity subclass, so
        // whichever preview class the grid launched is the one built.
        ThemeApplyActivity apply = (ThemeApplyActivity) Robolectric.buildActivity(
                Class.forName(started.getComponent().getClassName()).asSubclass(ThemeApplyActivity.class), started).setup().get();
        assertEquals(OCEAN, ((ThemeInfo) apply.theme).getPackageName());
        apply.findViewById(R.id.btn_appbar_apply).performClick();
        // Applying stores the package name, which is how the grid knows Ocean is already applied
        // on the next tap.
        assertEquals(OCEAN, ConfigStore.getInstance(app).getThemePackageName());

        grid.performItemClick(null, 0, 0); // already applied: not opened again
        assertNull(shadowOf(host).getNextStartedActivity());

        // Position 1, the last cell, opens the password dialog; entering the stored PIN leads to
        // PickNumberActivity.
        grid.performItemClick(null, 1, 1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.edittext)).setText("1234");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.zenlanor.privacysecurity.PickNumberActivity",
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    /** Deleting a custom wallpaper removes its record and picture and closes the preview. */
    @Test
    public void deletingCustomWallpaperRemovesItAndClosesPreview() throws Exception {
        // a picture that is not there adds no wallpaper
        WallpaperManager.getInstance(app).saveCustomWallpaper("temp.jpg");
        // The picture temp.jpg does not exist yet, so saving it adds no wallpaper.
        assertTrue(WallpaperManager.getInstance(app).getWallpapers().isEmpty());
        File source = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
        copy(picture("forest.png"), source);
        // With the copy in external storage the save succeeds; the stored preview path points at
        // the saved picture, not at temp.jpg.
        WallpaperManager.getInstance(app).saveCustomWallpaper("temp.jpg");
        WallpaperTheme wallpaper = (WallpaperTheme) WallpaperManager.getInstance(app).getWallpapers().get(0);
        File file = new File(wallpaper.getPreviewList()[0]);
        assertTrue(file.exists());

        ThemeApplyActivity apply = preview(2, wallpaper).get();
        // A custom wallpaper's preview shows the delete button.
        assertEquals(View.VISIBLE, apply.findViewById(R.id.btn_appbar_delete).getVisibility());
        apply.findViewById(R.id.btn_appbar_delete).performClick();
        confirmDelete();

        // Deleting a custom wallpaper closes the preview at once, and the record and the picture
        // are both removed.
        assertTrue(apply.isFinishing());
        assertFalse(file.exists());
        assertTrue(WallpaperManager.getInstance(app).getWallpapers().isEmpty());
    }

    /** Deleting a theme package asks the system to uninstall it; the built-in look has no delete. */
    @Test
    public void deletingThemePackageOpensUninstall() {
        ThemeApplyActivity apply = preview(1, storeOcean()).get();
        apply.findViewById(R.id.btn_appbar_delete).performClick();
        confirmDelete();
        // A package theme is deleted by asking the system to uninstall it, through ACTION_DELETE
        // on package:OCEAN.
        Intent uninstall = shadowOf(apply).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals(Uri.parse("package:" + OCEAN), uninstall.getData());
        // The preview stays open here; it closes only once InstallRecevier sees the package
        // removed, as a later test shows.
        assertFalse(apply.isFinishing());

        ThemeApplyActivity builtIn = preview(3, new WallpaperTheme()).get();
        // The built-in look has nothing to delete, so its delete button is GONE.
        assertEquals(View.GONE, builtIn.findViewById(R.id.btn_appbar_delete).getVisibility());
    }

    /** From the themes menu, a picked picture (no cropper here) shows behind the lock view; applied, it joins the local list. */
    @Test
    public void customWallpaperIsPickedShownAndApplied() throws Exception {
        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "com.example.gallery";
        picker.activityInfo.name = "Gallery";
        Intent pick = new Intent(Intent.ACTION_PICK).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // Registers a gallery for ACTION_PICK on external images, so the custom screen's pick
        // request resolves to an activity.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(pick, picker);
        ConfigStore.getInstance(app).setUpdateLevel(1);
        // External storage is reported mounted; the custom wallpaper is written there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        ThemeTestSupport.setOnline(app, false);
        AppCompatActivity host = ThemeTestSupport.showThemes();
        ThemeFragment themes = (ThemeFragment) host.getSupportFragmentManager().getFragments().get(0);
        // Menu item id 1 opens the custom wallpaper screen.
        themes.onOptionsItemSelected(new RoboMenuItem(1).setTitle("custom"));
        Intent open = shadowOf(host).getNextStartedActivity();
        CustomThemeActivity custom = Robolectric.buildActivity(CustomThemeActivity.class, open).setup().get();
        // The custom screen asks for a picture as soon as it is set up; until one arrives only the
        // lock view is shown.
        Intent request = shadowOf(custom).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, request.getAction());
        assertEquals(View.VISIBLE, custom.findViewById(R.id.pin_view).getVisibility());

        File picked = new File(app.getCacheDir(), "picked.png");
        copy(picture("forest.png"), picked);
        // Returns the copied picture as a file URI; with no cropper registered, the picture is
        // used as it is.
        shadowOf(custom).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, custom.findViewById(R.id.ll_tools).getVisibility());
        // The background picture is decoded asynchronously, so the test waits for the drawable to
        // be set.
        StubServerHelper.idleUntil(() -> ((ImageView) custom.findViewById(R.id.iv_custom_bg)).getDrawable() != null);

        custom.findViewById(R.id.apply).performClick();
        assertTrue(custom.isFinishing());
        // Applying finishes with result code 2; handing that result to the host and idling 500 ms
        // switches the pager to page 1, the local tab.
        assertEquals(2, shadowOf(custom).getResultCode());
        shadowOf(host).receiveResult(open, 2, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1, ((ViewPager) host.findViewById(R.id.viewPager)).getCurrentItem());
        List<Theme> local = WallpaperManager.getInstance(app).getWallpapers();
        assertEquals(1, local.size());
        // The applied wallpaper is stored once, and its preview picture exists on disk.
        assertTrue(new File(local.get(0).getPreviewList()[0]).exists());
    }

    /**
     * An applied theme package that is removed (InstallRecevier) falls back to the built-in look and closes its
     * preview, with the themes screen open; when the removal was an update, the replaced package is applied again.
     */
    @Test
    public void removedThemePackageFallsBackAndClosesPreview_itsUpdateRestoresIt() {
        ThemeApplyActivity apply = preview(1, storeOcean()).get();
        ThemeTestSupport.showThemes();
        // Ocean is the applied theme, so its removal must trigger the fallback.
        ConfigStore.getInstance(app).setThemePackageName(OCEAN);

        // The receiver is called directly with the broadcast the system sends after a package is
        // removed.
        new InstallRecevier().onReceive(app, new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + OCEAN)));
        shadowOf(Looper.getMainLooper()).idle();

        // The applied package name is cleared and the stored record deleted, and the open preview
        // of that theme is closed.
        assertEquals("", ConfigStore.getInstance(app).getThemePackageName());
        assertNull(new ThemeProviderDao(app).getThemeByPackageName(OCEAN));
        assertTrue(apply.isFinishing());
        // A replace broadcast for the same package sets it as the applied theme again, even though
        // its record was deleted above.
        new InstallRecevier().onReceive(app, new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:" + OCEAN)));
        assertEquals(OCEAN, ConfigStore.getInstance(app).getThemePackageName());
    }

    /** Another package going away leaves the applied theme and the store alone. */
    @Test
    public void removingOtherPackageKeepsTheme() {
        storeOcean();
        ConfigStore.getInstance(app).setThemePackageName(OCEAN);
        // The removed package is not the applied theme, so the receiver changes neither the stored
        // name nor the theme record.
        new InstallRecevier().onReceive(app, new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.other")));
        assertEquals(OCEAN, ConfigStore.getInstance(app).getThemePackageName());
        assertNotNull(new ThemeProviderDao(app).getThemeByPackageName(OCEAN));
    }
}
