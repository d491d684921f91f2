/*
 * Shows a full-screen preview of one theme and lets the user apply or delete it. The Intent
 * supplies theme_type and a serialized theme: type 1 is a ThemeInfo tied to a package name, and
 * any other type is read as a WallpaperTheme. Types other than 1 and 2 show a fixed preview
 * drawable. Applying writes ConfigStore keys and finishes, while deleting goes through a confirm
 * dialog to DeleteCallback. An ImageLoader backed by a disk cache loads previews and follows the
 * activity lifecycle, and a ThemeRemoveListener stays registered with ThemeChangeNotifier from
 * onCreate to onDestroy.
 */
package com.zenlanor.privacysecurity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zenlanor.privacysecurity.base.BaseActionBarActivity;
import com.zenlanor.privacysecurity.event.ThemeChangeNotifier;
import com.zenlanor.privacysecurity.theme.model.Theme;
import com.zenlanor.privacysecurity.theme.model.ThemeInfo;
import com.zenlanor.privacysecurity.theme.model.WallpaperTheme;
import com.zenlanor.privacysecurity.theme.store.ThemeStore;
import com.zenlanor.privacysecurity.util.ConfigStore;
import com.zenlanor.privacysecurity.util.imageloader.DiskImageCache;
import com.zenlanor.privacysecurity.util.imageloader.ImageLoader;
import com.dolphin.locx.R;

public class ThemeApplyActivity extends BaseActionBarActivity implements View.OnClickListener {

    private ImageView wallpaperView;
    private ImageLoader       wallpaperLoader;
    Theme                    theme;

    /**
     * 1, 2 or 3 as described above, or -1 when the extra is missing.
     */
    int                   themeType;
    /**
     * Set at construction; DeleteCallback uses it to reach ConfigStore and ThemeStore.
     */
    Context    context = this;
    private ThemeRemoveListener themeObserver;

    @SuppressWarnings ("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Disk cache named "thumbs", attached to the loader below.
        DiskImageCache imageCache = new DiskImageCache(this, "thumbs");
        imageCache.initialize();
        int width = getWindowManager().getDefaultDisplay().getWidth();
        int height = getWindowManager().getDefaultDisplay().getHeight();
        // The loader is given the screen width and height in pixels.
        wallpaperLoader = new ImageLoader(this, width, height);
        wallpaperLoader.addImageCache(getSupportFragmentManager(), imageCache);
        // The overlay lets the action bar float over the wallpaper, so hiding it later does not
        // resize the layout; the call has to come before setContentView.
        supportRequestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_gradient));
        getSupportActionBar().setTitle("");
        setContentView(R.layout.activity_theme_apply);
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        themeType = getIntent().getIntExtra("theme_type", -1);
        if (themeType == 1) {
            // The cast must match the serialized class: a type 1 extra that holds a WallpaperTheme
            // throws ClassCastException.
            theme = (ThemeInfo) getIntent().getSerializableExtra("theme");
        } else {
            theme = (WallpaperTheme) getIntent().getSerializableExtra("theme");
        }

        wallpaperView = (ImageView) findViewById(R.id.iv_wallpaper);
        if (themeType == 1 || themeType == 2) {
            // Only the first image of a type 1 or 2 theme is shown.
            wallpaperLoader.loadImage(theme.getPreviewList()[0], wallpaperView);
        } else {
            try {
                // The built-in look shows its fixed drawable. If it does not fit in
                // memory, the OutOfMemoryError is caught.
                wallpaperView.setImageResource(R.drawable.themes_green_preview_b);
            } catch (OutOfMemoryError e) {
                // the preview stays empty if it does not fit in memory
            }
        }

        wallpaperView.setOnClickListener(this);
        // Every type except 3 gets a visible delete button.
        if (themeType != 3) {
            findViewById(R.id.btn_appbar_delete).setVisibility(View.VISIBLE);
        }
        findViewById(R.id.btn_appbar_delete).setOnClickListener(this);
        findViewById(R.id.btn_appbar_apply).setOnClickListener(this);
        if (themeObserver == null) {
            themeObserver = new ThemeRemoveListener(this);
        }
        // The null check keeps a single listener object; onDestroy removes it again.
        ThemeChangeNotifier.getInstance(this).addListener(themeObserver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        // The Up arrow closes the screen and reports the item as handled.
        case android.R.id.home: {
            finish();
            break;
        }
        default:
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_appbar_apply: {
            // The buttons act only while the bars are showing. The bottom bar is slid away by a
            // view animation, which does not move its touch area, so taps on its old spot are
            // ignored this way.
            if (getSupportActionBar().isShowing()) {
                if (themeType == 3) {
                    // An empty package name selects no theme package. Type 2 also records its
                    // first preview image as the applied theme, and type 1 records the ThemeInfo's
                    // package.
                    ConfigStore.getInstance(context).setThemePackageName("");
                } else if (themeType == 2){
                    ConfigStore.getInstance(context).setThemePackageName("");
                    ConfigStore.getInstance(context).setAppliedTheme(theme.getPreviewList()[0]);
                }else{
                    ConfigStore.getInstance(context).setThemePackageName(
                            ((ThemeInfo) theme).getPackageName());
                }
                Toast.makeText(context, R.string.apply_succeed, Toast.LENGTH_SHORT).show();
                finish();
            }
            break;
        }
        case R.id.iv_wallpaper: {
            // Tapping the wallpaper toggles preview mode. It either hides the action bar and
            // slides rl_bottom 300 px down over 500 ms, or shows the bar and slides rl_bottom back
            // over 400 ms; fillAfter keeps the end position.
            if (getSupportActionBar().isShowing()) {
                getSupportActionBar().hide();
                TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, 300);
                translateAnimation.setDuration(500);
                translateAnimation.setFillAfter(true);
                findViewById(R.id.rl_bottom).startAnimation(translateAnimation);
            } else {
                getSupportActionBar().show();
                TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 300, 0);
                translateAnimation.setDuration(400);
                translateAnimation.setFillAfter(true);
                findViewById(R.id.rl_bottom).startAnimation(translateAnimation);
            }
            break;
        }
        case R.id.btn_appbar_delete:
            if (getSupportActionBar().isShowing()) {
                // The confirm callback is DeleteCallback.
                MaterialDialog.Builder dialog = new MaterialDialog.Builder(this);
                dialog.title(R.string.theme_dialog_delete_title);
                dialog.content(R.string.delete_tip);
                dialog.negativeText(android.R.string.cancel);
                dialog.positiveText(R.string.photo_value_delete);
                dialog.callback(new DeleteCallback(this));
                dialog.negativeColorRes(R.color.dialog_button_normal);
                dialog.positiveColorRes(R.color.dialog_button_press);
                dialog.show();
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lets loader tasks run again after onPause told them to exit early.
        if (wallpaperLoader != null) {
            wallpaperLoader.setExitTasksEarly(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (wallpaperLoader != null) {
            // Stops loading while the screen is hidden and writes pending cache entries to disk.
            wallpaperLoader.pauseWork();
            wallpaperLoader.setExitTasksEarly(true);
            wallpaperLoader.flushCache();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (wallpaperLoader != null) {
            // Closes the disk cache opened in onCreate, then unregisters the listener added there.
            wallpaperLoader.closeCache();
        }
        ThemeChangeNotifier.getInstance(this).removeListener(themeObserver);
    }

    /**
     * Delete callback for ThemeApplyActivity; onNegative does nothing.
     */
    static final class DeleteCallback extends MaterialDialog.ButtonCallback {
        final ThemeApplyActivity activity;

        DeleteCallback(ThemeApplyActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onNegative(MaterialDialog dialog) {
        }

        @Override
        public final void onPositive(MaterialDialog dialog) {
            // Type 2 themes live in ThemeStore and are removed from it directly. If the removed
            // theme was the applied one, the applied theme is reset to "", and the screen closes
            // either way.
            if (activity.themeType == 2) {
                ThemeStore.getInstance(activity.context).remove(activity.theme);
                // set default theme
                if (activity.theme.getPreviewList()[0].equals(ConfigStore.getInstance(activity.context).getAppliedTheme())) {
                    ConfigStore.getInstance(activity.context).setAppliedTheme("");
                }
                activity.finish();
            } else {
                // Any other type is treated as a package: the system uninstall screen opens for
                // the ThemeInfo package name, and this activity stays open.
                Intent uri = new Intent(Intent.ACTION_DELETE);
                uri.setData(Uri.parse("package:"+((ThemeInfo)activity.theme).getPackageName()));
                activity.startActivity(uri);
            }
        }
    }
}
