/* Stand-in for the maker's update library (com.zenlanor.client.UpAndAuLib), written from its callers. */
package com.zenlanor.client.UpAndAuLib;

/** Download progress and result, both on the main thread; an empty path means the download failed. */
public interface DownloadListener {
    void onProgress(long curByte, long totalByte);

    void onFinished(String filePath);
}
