/*
 * Two-level image store used by ImageLoader. Decoded bitmaps live in an in-memory LruCache that
 * initialize creates. Encoded bytes live in files under the app cache directory, named by
 * Md5Utils.md5 of the key. Before initialize, the memory methods do nothing and return null, so
 * only the disk level works.
 */
package com.zenlanor.privacysecurity.util.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.zenlanor.privacysecurity.util.Md5Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Decoded images in memory and their encoded bytes in a folder of the app's cache dir.
 */
public final class DiskImageCache {
    private final File dir;
    private LruCache<String, Bitmap> memory;

    public DiskImageCache(Context context, String uniqueName) {
        dir = new File(context.getCacheDir(), uniqueName);
    }

    public void initialize() {
        dir.mkdirs();
        if (memory == null) {
            // The budget is one eighth of the heap limit, counted in bitmap bytes: a 256 MB limit
            // gives 32 MB, and putting past it evicts the least recently used entries.
            memory = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };
        }
    }

    Bitmap getFromMemory(String key) {
        return memory == null ? null : memory.get(key);
    }

    void putInMemory(String key, Bitmap bitmap) {
        if (memory != null) {
            memory.put(key, bitmap);
        }
    }

    File fileFor(String key) {
        return new File(dir, Md5Utils.md5(key));
    }

    synchronized void putOnDisk(String key, byte[] data) throws IOException {
        // Recreated here in case the folder was removed after initialize.
        dir.mkdirs();
        OutputStream out = new FileOutputStream(fileFor(key));
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }

    void clearMemory() {
        if (memory != null) {
            memory.evictAll();
        }
    }
}
