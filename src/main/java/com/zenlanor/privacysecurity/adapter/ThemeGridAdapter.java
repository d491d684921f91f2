/*
 * Shows the online themes in two-column cells of fixed height. Every entry is read as a ThemeInfo,
 * and its selected flag, read on each bind, drives the mark.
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
import com.zenlanor.privacysecurity.util.imageloader.ImageLoader;

import java.util.List;

/**
 * The online themes, two a row, each with its thumbnail, its name and a mark when it is on the
 * device.
 */
public final class ThemeGridAdapter extends BaseAdapter {
    private final Activity activity;
    private final ImageLoader imageLoader;
    private final List<Theme> themes;
    private final int cellHeight;

    public ThemeGridAdapter(Activity activity, ImageLoader imageLoader, List<Theme> themes, int screenWidth) {
        this.activity = activity;
        this.imageLoader = imageLoader;
        this.themes = themes;
        // Same sizing as ThemeAdapter: 1080 becomes 540 and then 864 px high.
        this.cellHeight = (int) (screenWidth / 2 * 1.6);
    }

    @Override
    public int getCount() {
        // The list is held by reference, so the count follows the caller's list.
        return themes.size();
    }

    @Override
    public Theme getItem(int position) {
        return themes.get(position);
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
        // The cast requires every entry to be a ThemeInfo.
        ThemeInfo theme = (ThemeInfo) themes.get(position);
        ((TextView) convertView.findViewById(R.id.tv_theme_name)).setText(theme.getName());
        // The mark is set on every bind, so a recycled cell never keeps the previous theme's mark.
        convertView.findViewById(R.id.iv_theme_selected).setVisibility(theme.isSelected() ? View.VISIBLE : View.GONE);
        // Falls back to the full previews only when there are no thumbnails at all; unlike
        // ThemeAdapter, an empty first thumbnail string is still used.
        String[] thumbs = theme.getPreviewListThumb().length > 0 ? theme.getPreviewListThumb() : theme.getPreviewList();
        // With no loader or no pictures the thumbnail is left unchanged, so a recycled cell keeps
        // its previous picture.
        if (imageLoader != null && thumbs.length > 0) {
            imageLoader.loadImage(thumbs[0], (ImageView) convertView.findViewById(R.id.iv_theme_thumb));
        }
        return convertView;
    }
}
