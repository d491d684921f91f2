/* Stand-in for the maker's update library (com.zenlanor.client.UpAndAuLib), written from its callers. */
package com.zenlanor.client.UpAndAuLib.model;

import org.json.JSONObject;

/** The update server's answer to a check (see stubs/java/stubserver/StubServer.java). */
public final class UpdateInfo {
    private final boolean hasUpdate;
    private final boolean forceUpdate;
    private final String versionName;
    private final long versionCode;
    private final String description;
    private final long fileSize;
    private final String downloadUrl;
    private final String md5;

    public UpdateInfo(JSONObject json) {
        hasUpdate = json.optBoolean("hasUpdate");
        forceUpdate = json.optBoolean("forceUpdate");
        versionName = json.optString("versionName");
        versionCode = json.optLong("versionCode");
        description = json.optString("description");
        fileSize = json.optLong("fileSize");
        downloadUrl = json.optString("downloadUrl");
        md5 = json.optString("md5");
    }

    public boolean hasUpdate() {
        return hasUpdate;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public String getVersionName() {
        return versionName;
    }

    public long getVersionCode() {
        return versionCode;
    }

    public String getDescription() {
        return description;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getMd5() {
        return md5;
    }
}
