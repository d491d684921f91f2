/*
 * Custom wallpaper entry with type 2 and a numeric row id; its picture path is the first preview,
 * or null when the preview list is empty.
 */
package com.zenlanor.privacysecurity.theme.model;

/**
 * A custom wallpaper picked by the user; previewList[0] is the copied picture.
 */
public class WallpaperTheme extends Theme {

    private long id;

    public WallpaperTheme() {
        setType(2);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public String getZipPath() {
        return getPreviewList().length > 0 ? getPreviewList()[0] : null;
    }
}
