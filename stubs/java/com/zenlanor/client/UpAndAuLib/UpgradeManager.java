/* Stand-in for the maker's update library (com.zenlanor.client.UpAndAuLib), written from its callers. */
package com.zenlanor.client.UpAndAuLib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zenlanor.client.UpAndAuLib.model.UpdateInfo;
import com.zenlanor.client.UpAndAuLib.util.AppInfoUtil;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Update checks and APK downloads against the update server. Every check and download gets an
 * id for cancel; a cancelled task reports nothing.
 */
public final class UpgradeManager {
    private static final String CHECK_URL = "http://update.example/upgrade/check";
    private static final UpgradeManager INSTANCE = new UpgradeManager();

    private final AtomicLong ids = new AtomicLong();
    private final Set<Long> live = ConcurrentHashMap.newKeySet();
    private final Map<Long, Future<?>> futures = new ConcurrentHashMap<Long, Future<?>>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "upgrade");
        t.setDaemon(true);
        return t;
    });

    private UpgradeManager() {
    }

    public static UpgradeManager getInstance() {
        return INSTANCE;
    }

    /** Asks the server about this build; the callback gets null when the check fails. */
    public long checkUpdate(Context context, CheckCallback callback) {
        return check(context, callback, false);
    }

    /** The same check for background use: the callback gets null unless there is an update. */
    public long checkUpdateSilently(Context context, CheckCallback callback) {
        return check(context, callback, true);
    }

    private long check(Context context, final CheckCallback callback, final boolean onlyUpdates) {
        final long id = start();
        final String url = CHECK_URL + "?packageName=" + encode(context.getPackageName())
            + "&versionCode=" + AppInfoUtil.getVersionCode(context)
            + "&channel=" + AppInfoUtil.getChannel(context);
        track(id, executor.submit(() -> {
            UpdateInfo info = null;
            try {
                HttpURLConnection con = open(url);
                if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    copy(con.getInputStream(), body, id, null, 0);
                    info = new UpdateInfo(new JSONObject(body.toString("UTF-8")));
                }
            } catch (Exception e) {
                info = null;
            }
            if (onlyUpdates && info != null && !info.hasUpdate()) {
                info = null;
            }
            if (finish(id)) {
                callback.onResult(info);
            }
        }));
        return id;
    }

    /** Path of the fully downloaded and verified APK of this update, else "". */
    public String getApkPath(Context context, UpdateInfo info) {
        File apk = apkFile(context, info);
        return verified(apk, info) ? apk.getPath() : "";
    }

    /**
     * Downloads the update's APK. Progress and the finished file (or "" on failure) come on the
     * main thread.
     */
    public long download(Context context, final UpdateInfo info, final DownloadListener listener) {
        final long id = start();
        final File apk = apkFile(context, info);
        final File part = new File(apk.getPath() + ".part");
        track(id, executor.submit(() -> {
            boolean ok = false;
            try {
                HttpURLConnection con = open(info.getDownloadUrl());
                if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    long total = con.getContentLength() >= 0 ? con.getContentLength() : info.getFileSize();
                    try (OutputStream out = new FileOutputStream(part)) {
                        ok = copy(con.getInputStream(), out, id, listener, total);
                    }
                    ok = ok && verified(part, info) && part.renameTo(apk);
                }
            } catch (IOException e) {
                ok = false;
            }
            if (!ok) {
                part.delete();
            }
            final String path = ok ? apk.getPath() : "";
            main.post(() -> {
                if (finish(id)) {
                    listener.onFinished(path);
                }
            });
        }));
        return id;
    }

    /** Stops the check or download with this id; it then reports nothing. */
    public void cancel(long id) {
        live.remove(id);
        Future<?> f = futures.remove(id);
        if (f != null) {
            f.cancel(true);
        }
    }

    private long start() {
        long id = ids.incrementAndGet();
        live.add(id);
        return id;
    }

    private void track(long id, Future<?> future) {
        futures.put(id, future);
        if (!live.contains(id)) {
            futures.remove(id);
        }
    }

    private boolean finish(long id) {
        futures.remove(id);
        return live.remove(id);
    }

    private static File apkFile(Context context, UpdateInfo info) {
        File dir = context.getExternalFilesDir("upgrade");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "upgrade");
        }
        dir.mkdirs();
        return new File(dir, context.getPackageName() + "-" + info.getVersionCode() + ".apk");
    }

    private static boolean verified(File file, UpdateInfo info) {
        if (!file.isFile() || (info.getFileSize() > 0 && file.length() != info.getFileSize())) {
            return false;
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1;) {
                md.update(buf, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                sb.append(String.format("%02x", b));
            }
            return info.getMd5().isEmpty() || info.getMd5().equalsIgnoreCase(sb.toString());
        } catch (Exception e) {
            return false;
        }
    }

    /** Copies while the task is live, posting progress to the listener; false once cancelled. */
    private boolean copy(InputStream in, OutputStream out, long id, final DownloadListener listener,
                         final long total) throws IOException {
        try {
            byte[] buf = new byte[4096];
            long cur = 0;
            for (int n; (n = in.read(buf)) != -1;) {
                if (!live.contains(id)) {
                    return false;
                }
                out.write(buf, 0, n);
                cur += n;
                if (listener != null) {
                    final long done = cur;
                    main.post(() -> {
                        if (live.contains(id)) {
                            listener.onProgress(done, total);
                        }
                    });
                }
            }
            return live.contains(id);
        } finally {
            in.close();
        }
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        con.setConnectTimeout(6000);
        con.setReadTimeout(6000);
        return con;
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (IOException e) {
            return s;
        }
    }
}
