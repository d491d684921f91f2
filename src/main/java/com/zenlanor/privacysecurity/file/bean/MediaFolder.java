/*
 * A named list of MediaBean items with an all-selected flag. refresh prunes the items whose files
 * no longer exist.
 */
package com.zenlanor.privacysecurity.file.bean;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** The pictures and videos of one device folder. */
public class MediaFolder {
	private final String name;
	/**
	 * getMediaList returns this list itself, so callers fill it directly, as
	 * NativePicContentResolver does.
	 */
	private final List<MediaBean> mediaList = new ArrayList<MediaBean>();
	private boolean allSelected;

	public MediaFolder(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public List<MediaBean> getMediaList() {
		return mediaList;
	}

	public boolean isAllSelected() {
		return allSelected;
	}

	public void setAllSelected(boolean allSelected) {
		this.allSelected = allSelected;
	}

	/** Drops the items whose files are gone, e.g. hidden into the vault. */
	public void refresh() {
		// Removing through the iterator avoids the ConcurrentModificationException a list remove
		// inside a for-each would throw. allSelected is not recomputed here.
		for (Iterator<MediaBean> it = mediaList.iterator(); it.hasNext();) {
			if (!new File(it.next().getFilePath()).exists())
				it.remove();
		}
	}
}
