/*
 * Singleton that queries MediaStore's external images and then videos for the _data path,
 * newest-modified first, and groups the existing files by parent directory. The map is keyed by
 * full directory path, so two folders with the same name in different places stay apart, while the
 * display name is only the last path segment.
 */
package com.zenlanor.privacysecurity.file.resolver;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.zenlanor.privacysecurity.file.bean.MediaBean;
import com.zenlanor.privacysecurity.file.bean.MediaFolder;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Reads the device's pictures and videos from MediaStore, grouped by folder. */
public final class NativePicContentResolver {
	private static NativePicContentResolver instance;
	private Context context;

	public static synchronized NativePicContentResolver getIns(Context context) {
		if (instance == null) {
			instance = new NativePicContentResolver();
		}
		// The context is replaced on every call, so a read uses whichever context was passed last.
		instance.context = context;
		return instance;
	}

	/** Folders in the order first met, pictures before videos; files that are gone are left out. */
	public List<MediaFolder> getNativePicPathList() {
		Map<String, MediaFolder> folders = new LinkedHashMap<String, MediaFolder>();
		read(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, folders);
		read(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, folders);
		return new ArrayList<MediaFolder>(folders.values());
	}

	private void read(Uri uri, boolean video, Map<String, MediaFolder> folders) {
		Cursor cursor = context.getContentResolver().query(uri, new String[] { "_data" }, null,
				null, "date_modified DESC");
		// query may return null; the folder map is then left unchanged.
		if (cursor == null) {
			return;
		}
		try {
			while (cursor.moveToNext()) {
				String path = cursor.getString(0);
				File file = path == null ? null : new File(path);
				// Rows with no path, or whose path is not an ordinary file, are skipped.
				if (file == null || !file.isFile()) {
					continue;
				}
				String dir = file.getParent();
				MediaFolder folder = folders.get(dir);
				if (folder == null) {
					folder = new MediaFolder(file.getParentFile().getName());
					folders.put(dir, folder);
				}
				// Within a folder, items follow the query's date_modified DESC order, with images
				// before videos.
				folder.getMediaList().add(new MediaBean(path, video));
			}
		} finally {
			cursor.close();
		}
	}
}
