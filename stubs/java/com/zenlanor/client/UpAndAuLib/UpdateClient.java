/* Stand-in for the maker's update library (com.zenlanor.client.UpAndAuLib), written from its callers. */
package com.zenlanor.client.UpAndAuLib;

import android.content.Context;
import android.text.TextUtils;

import com.zenlanor.client.UpAndAuLib.model.UpdateInfo;
import com.zenlanor.client.UpAndAuLib.util.NetworkUtils;

/**
 * The background update client: once per process it checks silently and fetches an offered
 * update ahead, so the update dialog can install it at once (UpgradeManager.getApkPath).
 */
public final class UpdateClient {
    private static final UpdateClient INSTANCE = new UpdateClient();
    private boolean started;

    public static UpdateClient getInstance() {
        return INSTANCE;
    }

    public synchronized void start(Context context) {
        if (started) {
            return;
        }
        started = true;
        final Context app = context.getApplicationContext();
        final UpgradeManager manager = UpgradeManager.getInstance();
        manager.checkUpdateSilently(app, new CheckCallback() {
            @Override
            public void onResult(UpdateInfo info) {
                if (info != null && TextUtils.isEmpty(manager.getApkPath(app, info))
                    && NetworkUtils.isNetworkAvailable(app)) {
                    manager.download(app, info, new DownloadListener() {
                        @Override
                        public void onProgress(long curByte, long totalByte) {
                        }

                        @Override
                        public void onFinished(String filePath) {
                        }
                    });
                }
            }
        });
    }
}
