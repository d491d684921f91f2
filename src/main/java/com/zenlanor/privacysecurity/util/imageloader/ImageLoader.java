/*
 * Loads images into ImageViews on two daemon worker threads and delivers them on the main looper.
 * loadImage tags the view with its URL and serves a memory hit at once. Otherwise a worker waits
 * while paused and rechecks the tag and the exit flag. It then fetches bytes from the disk cache,
 * the network or a local path and decodes them subsampled to the target size. Finally it posts the
 * bitmap back only if the view still carries that URL. A DiskImageCache must be attached for any
 * caching to happen.
 */
package com.zenlanor.privacysecurity.util.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.widget.ImageView;

import com.zenlanor.privacysecurity.OnImageLoadFinishedCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Loads pictures from http(s) URLs or files into image views off the UI thread, scaled down to the
 * image size, through a DiskImageCache.
 */
public final class ImageLoader {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newFixedThreadPool(2, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "ImageLoader");
            thread.setDaemon(true);
            return thread;
        }
    });
    /**
     * Futures of submitted loads, kept for cancelTasks; the copy-on-write list lets loadImage
     * remove finished ones while it iterates a snapshot.
     */
    private final CopyOnWriteArrayList<Future<?>> tasks = new CopyOnWriteArrayList<Future<?>>();
    private final Object pauseLock = new Object();
    /**
     * Target size for subsampling; 0 in either dimension turns scaling off.
     */
    private int width;
    private int height;
    private DiskImageCache cache;
    private boolean paused;
    /**
     * Volatile so that workers see a flag set from the UI thread without taking pauseLock.
     */
    private volatile boolean exitTasksEarly;

    public ImageLoader(Context context, int size) {
        this(context, size, size);
    }

    public ImageLoader(Context context, int width, int height) {
        this.context = context.getApplicationContext();
        setImageSize(width, height);
    }

    public void setImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void addImageCache(FragmentManager fragmentManager, DiskImageCache cache) {
        // Only the cache is kept; the fragment manager is not used.
        this.cache = cache;
    }

    public void initialize(FragmentManager fragmentManager, DiskImageCache cache) {
        addImageCache(fragmentManager, cache);
    }

    public void loadImage(String url, ImageView imageView) {
        loadImage(url, imageView, null);
    }

    /** onLoaded runs on the UI thread once the picture is shown. */
    public void loadImage(final String url, final ImageView imageView, final OnImageLoadFinishedCallback onLoaded) {
        if (url == null || url.length() == 0) {
            return;
        }
        // The tag records which URL the view currently wants, so a recycled view ignores results
        // of its older requests.
        imageView.setTag(url);
        Bitmap cached = cache == null ? null : cache.getFromMemory(url);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            if (onLoaded != null) {
                onLoaded.onImageLoadFinished();
            }
            return;
        }
        // Clears the previous picture so a recycled view shows no stale image while it loads.
        imageView.setImageDrawable(null);
        for (Future<?> task : tasks) {
            if (task.isDone()) {
                tasks.remove(task);
            }
        }
        tasks.add(executor.submit(new Runnable() {
            @Override
            public void run() {
                waitWhilePaused();
                // Checked after the wait because the view may have been rebound, or the screen
                // left, in the meantime.
                if (exitTasksEarly || !url.equals(imageView.getTag())) {
                    return;
                }
                final Bitmap bitmap = fetch(url);
                if (bitmap == null || exitTasksEarly) {
                    return;
                }
                if (cache != null) {
                    cache.putInMemory(url, bitmap);
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again on the main thread because the view can be rebound between
                        // decoding and this post.
                        if (url.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                            if (onLoaded != null) {
                                onLoaded.onImageLoadFinished();
                            }
                        }
                    }
                });
            }
        }));
    }

    private void waitWhilePaused() {
        synchronized (pauseLock) {
            // The loop rechecks the flags after every wakeup. An interrupt, e.g. from cancelTasks,
            // ends the wait early, and the task then goes on to its exit checks.
            while (paused && !exitTasksEarly) {
                try {
                    pauseLock.wait();
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    private Bitmap fetch(String url) {
        try {
            byte[] data = null;
            File cached = cache == null ? null : cache.fileFor(url);
            // The disk file comes first, so a URL downloaded once is read from disk even after its
            // memory copy is evicted.
            if (cached != null && cached.exists()) {
                data = read(new FileInputStream(cached));
            } else if (url.startsWith("http://") || url.startsWith("https://")) {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                // An HTTP error status makes getInputStream throw, which reaches the catch and
                // gives a null bitmap.
                data = read(connection.getInputStream());
                if (cache != null) {
                    cache.putOnDisk(url, data);
                }
            } else {
                data = read(new FileInputStream(url));
            }
            return decode(data);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private Bitmap decode(byte[] data) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only the dimensions are read. Undecodable data leaves them
        // at -1, so the loop does not run and the second decode returns null.
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        options.inSampleSize = 1;
        // Example: a 4000x3000 image with a 500x500 target doubles the sample size to 2, then to
        // 4. It stops there because 3000/8 = 375 is below 500, so the image decodes at about
        // 1000x750.
        while (width > 0 && height > 0 && options.outWidth / (options.inSampleSize * 2) >= width
                && options.outHeight / (options.inSampleSize * 2) >= height) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    public void setPaused(boolean paused) {
        synchronized (pauseLock) {
            this.paused = paused;
            if (!paused) {
                // Waiting workers are woken only on resume; pausing just sets the flag.
                pauseLock.notifyAll();
            }
        }
    }

    /** Lets waiting loads go on, so that they can end when the screen leaves. */
    public void pauseWork() {
        setPaused(false);
    }

    public void setExitTasksEarly(boolean exitTasksEarly) {
        this.exitTasksEarly = exitTasksEarly;
        if (exitTasksEarly) {
            // Unpausing wakes any waiting workers, so they see the exit flag and return instead of
            // blocking.
            setPaused(false);
        }
    }

    public void cancelTasks() {
        for (Future<?> task : tasks) {
            // cancel(true) interrupts running loads and keeps queued ones from starting.
            task.cancel(true);
        }
        tasks.clear();
    }

    /** Every picture is written to disk as it arrives; this drops the decoded copies. */
    public void flushCache() {
        if (cache != null) {
            cache.clearMemory();
        }
    }

    public void closeCache() {
        flushCache();
        // shutdownNow interrupts the workers, and any later loadImage call has its submit rejected
        // by the executor.
        executor.shutdownNow();
    }
}
