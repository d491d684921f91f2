/*
 * Shows lock-screen themes in a grid and applies the one tapped. The final cell instead opens a
 * dialog that checks the current PIN or password before passing it to
 * GoodMorningGoodNightAlertDialog. onCreateView wires the click handling and records the display
 * width. onStart then calls loadThemes, which builds the ThemeAdapter once from WallpaperManager's
 * list and afterwards just swaps in a fresh list. The screen-lock theme value stored through
 * PrivacyProtectHelper is read both as the dialog's mode and as the 1-based position of the
 * applied theme.
 */
package com.zenlanor.privacysecurity.Fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import com.zenlanor.privacysecurity.PrivacySecurityApplication;
import com.zenlanor.privacysecurity.adapter.ThemeAdapter;
import com.zenlanor.privacysecurity.o.GoogleAnalyticsProxy;
import com.zenlanor.privacysecurity.theme.manager.WallpaperManager;
import com.zenlanor.privacysecurity.theme.model.Theme;
import com.zenlanor.privacysecurity.util.imageloader.DiskImageCache;
import com.zenlanor.privacysecurity.util.imageloader.ImageLoader;
import com.dolphin.locx.R;

import java.util.ArrayList;
import java.util.List;

public final class ThemeListFragment extends BaseFragment {

    private GridView gridView;
    /**
     * Full display width in pixels, read once the view exists and passed to the adapter.
     */
    private int columnWidth;
    private ImageLoader imageLoader;
    /**
     * Null until loadThemes first builds it; the click handler reads its count and theme list.
     */
    private ThemeAdapter adapter;

    /**
     * The adapter receives whichever loader is held when loadThemes first builds it; a call made
     * after that does not reach the existing adapter.
     */
    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        new DiskImageCache(this.getActivity(), "thumbs").initialize();
        gridView = (GridView) this.findView(R.id.gv_theme_list);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The last cell is not a theme but the password entry; with 5 cells this is
                // position 4.
                if (adapter.getCount() == position + 1) {

                    // The mode chooses both the message and the check. 0 compares against the PIN
                    // and 1 to 3 against the plain password. Any other value shows no message and
                    // makes OK do nothing.
                    final int mode = PrivacyProtectHelper.getScreenLockTheme(getActivity());
                    final View inputView = ThemeListFragment.this.getActivity().getLayoutInflater()
                            .inflate(R.layout.my_edittext, null);
                    AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
                    mBuilder.setTitle(R.string.theme_change_password_title);
                    mBuilder.setIcon(getActivity().getResources().getDrawable(
                            R.drawable.dolphin_explore_mobo_icon_normal));
                    mBuilder.setView(inputView);
                    switch (mode) {
                        case 0:
                            mBuilder.setMessage(R.string.theme_change_password_desc0);

                            break;
                        case 1:
                        case 2:
                        case 3:
                            mBuilder.setMessage(R.string.theme_change_password_desc1);
                            break;

                        default:
                            break;
                    }

                    mBuilder.setPositiveButton(R.string.portrait_bg_setting_button_ok,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    EditText inputServer = (EditText) inputView
                                            .findViewById(R.id.edittext);
                                    // The text is read only when OK is pressed, from the view
                                    // inflated for this dialog.
                                    final String old = inputServer.getText().toString();
                                    switch (mode) {
                                        case 0: {
                                            // Only a matching entry is passed on, with init
                                            // running before setPin; a mismatch shows a toast and
                                            // changes nothing.
                                            if (old.equals(PrivacyProtectHelper.getPin(getActivity()))) {
                                                GoodMorningGoodNightAlertDialog
                                                        .init(getActivity(), getActivity());
                                                GoodMorningGoodNightAlertDialog.setPin(
                                                        ThemeListFragment.this.getActivity(), old);
                                            } else {
                                                Toast.makeText(ThemeListFragment.this.getActivity(),
                                                        R.string.lock_user_password_msg1, Toast.LENGTH_SHORT)
                                                        .show();
                                            }
                                        }
                                            break;
                                        case 1:
                                        case 2:
                                        case 3: {
                                            // Same rule as the PIN case, checked against the plain
                                            // password and passed to setPassword.
                                            if (old.equals(PrivacyProtectHelper
                                                    .getPlainPassword(getActivity()))) {
                                                GoodMorningGoodNightAlertDialog
                                                        .init(getActivity(), getActivity());
                                                GoodMorningGoodNightAlertDialog
                                                        .setPassword(ThemeListFragment.this
                                                                .getActivity(), old);
                                            } else {
                                                Toast.makeText(ThemeListFragment.this.getActivity(),
                                                        R.string.use_password_wrong, Toast.LENGTH_SHORT)
                                                        .show();
                                            }
                                        }

                                            break;

                                        default:
                                            break;
                                    }

                                }
                            });
                    mBuilder.setNegativeButton(R.string.portrait_bg_setting_button_cancel,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    AlertDialog mDialog = mBuilder.create();
                    mDialog.show();
                } else {
                    // Theme cells map straight to list indexes, so the adapter's list must line up
                    // with grid positions.
                    Theme theme = adapter.getThemes().get(position);
                    // The stored value is position + 1, so a stored 0 never matches a cell;
                    // tapping the applied theme only shows a toast.
                    if (PrivacyProtectHelper.getScreenLockTheme(ThemeListFragment.this.getActivity()) == position + 1) {
                        Toast.makeText(ThemeListFragment.this.getActivity(),
                                "You had apply this Theme", Toast.LENGTH_SHORT).show();
                    } else {
                        // Locally supplied themes are remembered only by their 1-based grid
                        // position.
                        if (theme.getType().equals("user_local")) {
                            // the position marks the chosen bitmap
                            PrivacyProtectHelper.setScreenLockTheme(
                                    ThemeListFragment.this.getActivity(), position + 1);
                            // The setting is saved in every case; the background activity and the
                            // analytics event follow only while the screen lock is on.
                            if (PrivacyProtectHelper.isScreenLock(ThemeListFragment.this
                                    .getActivity())) {
                                Intent intent = new Intent(ThemeListFragment.this
                                        .getActivity(),
                                        PrivacyProtectPortraitBgSettingActivity.class);
                                startActivity(intent);

                                GoogleAnalyticsProxy.trackEvent("Theme Settings",
                                        "Theme setting completed", "Custom theme#"
                                                + PrivacyProtectHelper
                                                        .getScreenLockTheme(ThemeListFragment.this
                                                                .getActivity()));
                            }

                        } else {
                            // Packaged themes are remembered by zip path instead, and the
                            // application receives a one-element list holding the first image's
                            // resource id.
                            PrivacyProtectHelper.setPortraitThemeName(
                                    ThemeListFragment.this.getActivity(), theme.getZipPath());
                            ArrayList<Integer> indexTemp = new ArrayList<>();
                            indexTemp.add(theme.getImage().get(0).getResId());
                            ((PrivacySecurityApplication) ThemeListFragment.this.getActivity()
                                    .getApplication()).setIndex(indexTemp);
                            if (PrivacyProtectHelper
                                    .isScreenLock(ThemeListFragment.this.getActivity()) == true) {
                                Intent intent = new Intent(ThemeListFragment.this.getActivity(),
                                        PrivacyProtectPortraitBgSettingActivity.class);
                                startActivity(intent);
                                GoogleAnalyticsProxy.trackEvent("Theme Settings",
                                        "Theme setting completed", theme.getName());
                            }
                        }

                    }
                }
            }
        });
        // The full display width serves as the column width value.
        columnWidth = getActivity().getWindow().getWindowManager().getDefaultDisplay().getWidth();
        return v;
    }


    @Override
    public void onStart() {
        // Themes reload on every start, before the base onStart, so returning to the screen picks
        // up WallpaperManager's current list.
        loadThemes();
        super.onStart();
    }

    public void loadThemes() {
        // Before onCreateView has run there is no grid, and nothing happens.
        if (gridView != null) {
            List<Theme> themes = WallpaperManager.getInstance(getActivity()).getWallpapers();
            if (adapter == null) {
                // The adapter is built only while an activity is attached; otherwise a later call
                // tries again.
                if (getActivity() == null || this.isActivityUnavailable()) {
                    return;
                }
                adapter = new ThemeAdapter(getActivity(), imageLoader, themes, columnWidth);
                gridView.setAdapter(adapter);
            } else {

                // Later calls replace the whole list instead of merging into it.
                adapter.setThemes(themes);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_theme_list;
    }

}
