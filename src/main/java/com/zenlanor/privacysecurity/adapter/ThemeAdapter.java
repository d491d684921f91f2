/*
 * Lists the device's themes and custom wallpapers, plus one trailing cell that opens the password
 * change. Whether a theme is applied is read from ConfigStore on each bind. A ThemeInfo counts as
 * applied when its package name equals the stored one. A custom wallpaper counts only when no
 * package is stored and its picture path equals the stored applied theme.
 */
package com.zenlanor.privacysecurity.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dolphin.locx.R;
import com.zenlanor.privacysecurity.theme.model.Theme;
import com.zenlanor.privacysecurity.theme.model.ThemeInfo;
import com.zenlanor.privacysecurity.util.ConfigStore;
import com.zenlanor.privacysecurity.util.imageloader.ImageLoader;

import java.util.List;

/**
 * The themes on the device and the custom wallpapers, two a row, the applied one marked; the last
 * cell changes the password.
 */
public final class ThemeAdapter extends BaseAdapter {
    private final Activity activity;
    private final ImageLoader imageLoader;
    private List<Theme> themes;
    private final int cellHeight;

    public ThemeAdapter(Activity activity, ImageLoader imageLoader, List<Theme> themes, int width) {
        this.activity = activity;
        this.imageLoader = imageLoader;
        this.themes = themes;
        // Cells are 1.6 times half the width: a width of 720 gives 360 and then 576. The halving
        // is integer division, so 721 also gives 576.
        this.cellHeight = (int) (width / 2 * 1.6);
    }

    public List<Theme> getThemes() {
        return themes;
    }

    /**
     * The caller must call notifyDataSetChanged afterwards; the list must not be null, because
     * getCount reads its size.
     */
    public void setThemes(List<Theme> themes) {
        this.themes = themes;
    }

    @Override
    public int getCount() {
        // One more than the list, to make room for the password cell.
        return themes.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for the trailing cell, so callers must check for it before casting.
        return position < themes.size() ? themes.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.item_theme, parent, false);
            convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellHeight));
        }
        ImageView thumb = (ImageView) convertView.findViewById(R.id.iv_theme_thumb);
        TextView name = (TextView) convertView.findViewById(R.id.tv_theme_name);
        View mark = convertView.findViewById(R.id.iv_theme_selected);
        // The trailing cell: a fixed icon and title, with no applied mark.
        if (position == themes.size()) {
            // No picture is loaded for this cell; the tag is cleared and a built-in drawable is
            // shown instead.
            thumb.setTag(null);
            thumb.setImageResource(R.drawable.dolphin_explore_mobo_icon_normal);
            name.setText(R.string.theme_change_password_title);
            mark.setVisibility(View.GONE);
            // Returning here skips the applied check and the image loader below.
            return convertView;
        }
        Theme theme = themes.get(position);
        ConfigStore config = ConfigStore.getInstance(activity);
        String applied = config.getThemePackageName();
        boolean isApplied;
        String picture;
        if (theme instanceof ThemeInfo) {
            ThemeInfo info = (ThemeInfo) theme;
            isApplied = info.getPackageName().equals(applied);
            // Prefers the first list thumbnail when it exists and is non-empty, otherwise the
            // first full preview, which then has to exist.
            picture = info.getPreviewListThumb().length > 0 && info.getPreviewListThumb()[0].length() > 0
                    ? info.getPreviewListThumb()[0] : info.getPreviewList()[0];
            name.setText(theme.getName());
        } else {
            picture = theme.getPreviewList()[0];
            // Example: with "" stored as the package and the applied path equal to this picture,
            // the cell is marked. Any stored package name means a package theme is applied, so no
            // custom cell is marked.
            isApplied = (applied == null || applied.length() == 0) && picture.equals(config.getAppliedTheme());
            name.setText(R.string.theme_custom);
        }
        mark.setVisibility(isApplied ? View.VISIBLE : View.GONE);
        // Without a loader the thumbnail is left untouched, so a recycled cell keeps its earlier
        // picture.
        if (imageLoader != null) {
            imageLoader.loadImage(picture, thumb);
        }
        return convertView;
    }
}
