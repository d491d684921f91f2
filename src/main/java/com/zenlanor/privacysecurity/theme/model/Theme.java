/*
 * Base of the theme list entries, holding the name, preview paths, type code and ordering value
 * that both kinds share. Each subclass supplies where its pictures come from. previewList starts
 * as an empty array, so getImage gives an empty list for a new theme instead of failing.
 */
package com.zenlanor.privacysecurity.theme.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A theme of the local or online list: an installable theme package (ThemeInfo) or a custom
 * wallpaper (WallpaperTheme). Sorted by sequencing.
 */
public abstract class Theme implements Serializable, Comparable<Theme> {

    private String name;
    private String[] previewList = new String[0];
    private int type;
    private int sequencing;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String[] getPreviewList() {
        return previewList;
    }

    public void setPreviewList(String[] previewList) {
        this.previewList = previewList;
    }

    /** 1 = theme package, 2 = custom wallpaper, 3 = built-in look. */
    public Integer getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSequencing() {
        return sequencing;
    }

    public void setSequencing(int sequencing) {
        this.sequencing = sequencing;
    }

    /** Where the theme's pictures come from: its package, or the wallpaper file. */
    public abstract String getZipPath();

    /** One entry per preview picture; its res id is its index in the preview list. */
    public List<Image> getImage() {
        List<Image> images = new ArrayList<Image>();
        // Example: three preview paths give Images with res ids 0, 1 and 2.
        for (int i = 0; i < previewList.length; i++) {
            images.add(new Image(i));
        }
        return images;
    }

    @Override
    public int compareTo(Theme another) {
        // The explicit three-way comparison avoids the overflow that subtracting sequencing values
        // could cause. Ties compare as 0 and keep their list order under a stable sort such as
        // Collections.sort.
        return sequencing < another.sequencing ? -1 : (sequencing == another.sequencing ? 0 : 1);
    }

    public static final class Image implements Serializable {
        private final int resId;

        Image(int resId) {
            this.resId = resId;
        }

        public int getResId() {
            return resId;
        }
    }
}
