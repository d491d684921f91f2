/*
 * Data bean for a theme package as the theme server describes it: the JSON parser creates it and
 * the theme provider stores it. The constructor sets type 1, which isApkTheme tests. A parsed
 * entry whose type field holds another value is therefore not treated as a package theme.
 * getZipPath returns the package name.
 */
package com.zenlanor.privacysecurity.theme.model;

/**
 * A theme package from the theme server, stored by the theme provider once it is on the device.
 */
public class ThemeInfo extends Theme {

    /**
     * The server id as text; ThemeCleaner looks up and deletes provider rows by this value.
     */
    private String id;
    private int downloadTimes;
    private int grade;
    /**
     * Kept as received from the server; the parser defaults it to "0" when absent.
     */
    private String charged;
    /**
     * Size as the server gives it; 0 when the field is missing.
     */
    private long size;
    private String packageName;
    private String instruction;
    private long createTime;
    private long updateTime;
    /**
     * Starts as an empty array, so callers can read its length without a null check.
     */
    private String[] previewListThumb = new String[0];
    private String downloadUrl;
    private boolean selected;
    private boolean applied;

    public ThemeInfo() {
        setType(1);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getDownloadTimes() {
        return downloadTimes;
    }

    public void setDownloadTimes(int downloadTimes) {
        this.downloadTimes = downloadTimes;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public String getCharged() {
        return charged;
    }

    public void setCharged(String charged) {
        this.charged = charged;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getInstruction() {
        return instruction;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String[] getPreviewListThumb() {
        return previewListThumb;
    }

    public void setPreviewListThumb(String[] previewListThumb) {
        this.previewListThumb = previewListThumb;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    /** True when the package is in the theme provider, i.e. on the device. */
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setApplied(boolean applied) {
        this.applied = applied;
    }

    public boolean isApkTheme() {
        // getType returns an Integer that this comparison unboxes. The constructor sets type 1,
        // and parsed JSON may overwrite it.
        return getType() == 1;
    }

    @Override
    public String getZipPath() {
        return packageName;
    }
}
