/*
 * Reports free space for a path and finds the external SD card's mount path. getExternalSdPath
 * runs the system mount command, picks a path from its output in readMountOutput, and caches any
 * non-empty result in mountPath. With no result it falls back to the primary external storage
 * directory.
 */
package com.zenlanor.privacysecurity.util;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 读取sd卡存储空间信息
 */
public final class StorageUtils {

    /**
     * Only a non-empty result stays cached; an empty one makes mount run again on the next call.
     */
    private static String mountPath;

    /**
     * 获得系统剩余存储空间
     * 
     * @param path
     * @return 可用空间大小
     */
    @SuppressWarnings("deprecation")
    public static long getAvailableSize(final String path) {
        long size = 0;
        // Below API 8 a size is reported only while external storage is mounted, whatever path is
        // given; otherwise it stays 0.
        if (Integer.parseInt(Build.VERSION.SDK) < 8) {
            long[] stats = new long[2];
            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                StatFs statFs = new StatFs(path);

                long blockSize = (long) statFs.getBlockSize();
                long getBlockCount = statFs.getBlockCount();
                long getAvailableBlocks = statFs.getAvailableBlocks();
                stats[0] = getBlockCount * blockSize;// 存储空间
                stats[1] = getAvailableBlocks * blockSize;// 存储空间的可用空间
                // Free bytes are available blocks times block size in long arithmetic; for
                // example, 1000 blocks of 4096 bytes give 4096000.
                size = stats[1];
            }
        } else {
            // From API 8 on the mount state is not checked, and StatFs on an invalid path throws
            // IllegalArgumentException to the caller.
            StatFs statFs = new StatFs(path);

            long blockSize = (long) statFs.getBlockSize();
            long getAvailableBlocks = statFs.getAvailableBlocks();
            size = getAvailableBlocks * blockSize;
        }
        return size;
    }

    public static String getExternalSdPath() {
        if (TextUtils.isEmpty(mountPath)) {
            String output = readMountOutput(new String[] { "mount" }, "/");
            Log.i("===========", output);
            // Trimming drops the whitespace character that the first pattern in readMountOutput
            // keeps at the end of its match.
            mountPath = output.trim();
        }
        String path = mountPath;
        if (TextUtils.isEmpty(mountPath)) {
            // Primary external storage, used when the mount output gave no SD path.
            path = Environment.getExternalStorageDirectory().getAbsolutePath();
            if (path == null) {
                path = Environment.getExternalStorageDirectory()
                        .getAbsolutePath();
            }
        }
        return path;
    }

    public static String getExternalStoragePath() {
        String path = Environment.getExternalStorageDirectory()
                .getAbsolutePath();
        if (path == null) {
            path = Environment.getExternalStorageDirectory()
                    .getAbsolutePath();
        }
        return path;
    }

    /**
     * Execute a command line statement and return the sd card path found in
     * its output.
     * 
     * @param command
     *            The command to execute
     * @param directory
     *            The directory for BuildProcess default
     * @return The matched sd card path, or an empty string if none was found.
     */
    private static String readMountOutput(final String[] command,
            final String directory) {
        // Runs the command with stderr merged into stdout, skips the first output line and scans
        // the rest. The last matching line wins. Any failure returns what was found so far, or "".
        String output = "";
        String secondary = "";
        InputStream inStream = null;
        try {
            ProcessBuilder process = new ProcessBuilder(command);
            process.directory(new File(directory));
            process.redirectErrorStream(true);
            Process processStart = process.start();
            inStream = processStart.getInputStream();
            BufferedReader insReader = new BufferedReader(
                    new InputStreamReader(inStream));
            insReader.readLine();
            String strLine2;
            // Matches "/mnt/sdcard" plus any following non-space text and one whitespace
            // character, for example "/mnt/sdcard/external_sd " from a mount line.
            Pattern p = Pattern.compile("/mnt/sdcard\\S*?\\s");
            // Fallback, tried only on lines where the first pattern fails: a path under /mnt
            // ending in _sd.
            Pattern pSdext = Pattern.compile("/mnt/\\S*?_sd");
            while ((strLine2 = insReader.readLine()) != null) {
                Matcher m = p.matcher(strLine2);
                Matcher mSdext = pSdext.matcher(strLine2);
                if (m.find()) {
                    secondary = m.group();
                    // The bare mount point and the .android_secure mounts are skipped, so they
                    // never overwrite a path found earlier.
                    if (secondary.equals("/mnt/sdcard/.android_secure ")
                            || secondary.equals("/mnt/sdcard ")
                            || secondary.contains(".android_secure")) {
                        secondary = "";
                        continue;
                    }
                    output = secondary;
                } else if (mSdext.find()) {
                    output = mSdext.group();
                }
            }
            inStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return output;
    }
}
