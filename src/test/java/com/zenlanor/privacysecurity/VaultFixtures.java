/*
 * Builds the files and the media index that vault tests hide and view. setUp empties two static
 * path lists and registers FakeMediaStore under the media authority. picture and video write files
 * under external storage and append their absolute paths to those lists, which FakeMediaStore then
 * answers from. hide passes files through SecretManager.encrypt and blocks until the callback
 * reports success, returning beans that point at the hidden copies. Because the lists are static,
 * setUp must run before each test's files are made, or an earlier test's paths stay listed.
 */
package com.zenlanor.privacysecurity;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;

import com.zenlanor.privacysecurity.file.bean.MediaBean;
import com.zenlanor.privacysecurity.secret.SecretInfo;
import com.zenlanor.privacysecurity.secret.manager.SecretCallback;
import com.zenlanor.privacysecurity.secret.manager.SecretInfoFactory;
import com.zenlanor.privacysecurity.secret.manager.SecretManager;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

/** Test files on the device's storage, a MediaStore that lists them, and hiding them. */
final class VaultFixtures {
    /**
     * A path's position in its list is the id the fake store answers for a single-item URI.
     */
    static final List<String> images = new ArrayList<String>();
    static final List<String> videos = new ArrayList<String>();

    /** MediaStore: "_data" of the listed images or videos, by the URI's path. */
    public static final class FakeMediaStore extends ContentProvider {
        public boolean onCreate() { return true; }

        /**
         * Returns a one-column cursor. A URI ending in media lists every path of the matching
         * list, and one ending in a number gives only that entry, so .../images/media/1 returns
         * images.get(1). Any other path gives an empty cursor, and projection, selection and order
         * are ignored.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] { "_data" });
            String path = uri.getPath();
            if (path.contains("/images/media") || path.contains("/video/media")) {
                // a single item: content://media/external/images/media/<index>
                List<String> list = path.contains("/images/") ? images : videos;
                String last = uri.getLastPathSegment();
                // A non-numeric last segment throws NumberFormatException, and an index past the
                // list's end throws IndexOutOfBoundsException.
                if (!last.equals("media")) {
                    cursor.addRow(new Object[] { list.get(Integer.parseInt(last)) });
                    return cursor;
                }
                for (String p : list)
                    cursor.addRow(new Object[] { p });
            }
            return cursor;
        }

        /**
         * The store is read-only: type is unknown, insert returns null, and delete and update
         * report zero rows.
         */
        public String getType(Uri uri) { return null; }

        public Uri insert(Uri uri, ContentValues values) { return null; }

        public int delete(Uri uri, String selection, String[] args) { return 0; }

        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * Clearing both lists first keeps paths from an earlier test out of query results. Storage is
     * marked mounted so code that checks the external storage state sees it available.
     */
    static void setUp() {
        images.clear();
        videos.clear();
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** A PNG of the given size in dir on external storage, listed in MediaStore. */
    static File picture(String dir, String name, int width, int height) throws Exception {
        // One red pixel at (1,1) keeps the image from being all black. Width and height must both
        // be at least 2, or setRGB throws.
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        image.setRGB(1, 1, 0xFF0000);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        File file = write(dir, name, png.toByteArray());
        images.add(file.getAbsolutePath());
        return file;
    }

    /** A "video" of random bytes, longer than the 512 KiB the codec encrypts. */
    static File video(String dir, String name, long seed) throws Exception {
        // 600000 bytes is above 512 KiB (524288 bytes), so the file has a tail past the encrypted
        // part. The same seed always gives the same bytes.
        byte[] bytes = new byte[600000];
        new Random(seed).nextBytes(bytes);
        // The first byte is forced to 1, so the plain start can never equal the all-zero start
        // that the tests expect of a hidden body.
        bytes[0] = 1;
        File file = write(dir, name, bytes);
        videos.add(file.getAbsolutePath());
        return file;
    }

    private static File write(String dir, String name, byte[] bytes) throws Exception {
        // dir is relative to the external storage directory. Missing parent directories are
        // created, and an existing file is overwritten.
        File file = new File(Environment.getExternalStorageDirectory(), dir + "/" + name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
        return file;
    }

    static byte[] read(File file) throws Exception {
        return Files.readAllBytes(file.toPath());
    }

    /** Hides the files as the share screen does, and gives the vault beans the viewer reads. */
    static List<MediaBean> hide(File... files) throws Exception {
        // A one-element array lets the anonymous callback set the flag; idleUntil runs queued work
        // until onSuccess sets it.
        final boolean[] done = { false };
        List<SecretInfo> infos = new ArrayList<SecretInfo>();
        List<MediaBean> beans = new ArrayList<MediaBean>();
        for (File f : files) {
            boolean video = f.getName().endsWith(".mp4");
            SecretInfo info = SecretInfoFactory.create(f.getAbsolutePath(), video ? 512 : 256, video ? 2 : 1);
            infos.add(info);
            beans.add(new MediaBean(info.secretPath, video));
        }
        SecretManager.getInstance().encrypt(infos, new SecretCallback() {
            protected void onItemSuccess(int successCount, SecretInfo secretInfo) {}

            protected void onItemComplete(int allCount, SecretInfo secretInfo) {}

            protected void onFailure(int allCount) {
                throw new AssertionError("hiding failed");
            }

            protected void onSuccess() {
                done[0] = true;
            }
        });
        StubServerHelper.idleUntil(() -> done[0]);
        return beans;
    }

    /**
     * Both helpers sort absolute paths, so lists of hidden sources and files can be compared
     * regardless of order.
     */
    static List<String> paths(List<SecretInfo> infos) {
        return infos.stream().map(i -> i.sourcePath).sorted().collect(Collectors.toList());
    }

    static List<String> sorted(File... files) {
        return Stream.of(files).map(File::getAbsolutePath).sorted().collect(Collectors.toList());
    }
}
