/*
 * Singleton that passes each vault path in a list to SecretManager's restore or delete.
 */
package com.zenlanor.privacysecurity.file.bean;

import android.content.Context;

import com.zenlanor.privacysecurity.secret.manager.SecretManager;

import java.util.List;

/** Moves vault items out or deletes them; each MediaBean holds a vault file's path. */
public final class MediaManager {
	private static MediaManager instance;

	public static synchronized MediaManager getInstance(Context context) {
		if (instance == null) {
			instance = new MediaManager();
		}
		return instance;
	}

	/** Gives each file back where it came from; true when all went. */
	public boolean moveOut(List<MediaBean> list) {
		// Every item is tried even after a failure, because &= does not short-circuit. The result
		// is true only if all items succeeded, and true for an empty list.
		boolean all = true;
		for (MediaBean bean : list) {
			all &= SecretManager.getInstance().restore(bean.getFilePath());
		}
		return all;
	}

	public boolean delete(List<MediaBean> list) {
		boolean all = true;
		for (MediaBean bean : list) {
			all &= SecretManager.getInstance().delete(bean.getFilePath());
		}
		return all;
	}
}
