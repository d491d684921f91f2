/*
 * Holds a file path and a picture-or-video flag, both fixed at construction, plus a selection flag
 * that can change freely.
 */
package com.zenlanor.privacysecurity.file.bean;

/**
 * A picture or video: a device file in the picture list, a vault file (its secret path) in the
 * viewer.
 */
public class MediaBean {
	private final String filePath;
	private final boolean bVideo;
	/**
	 * Starts false for every new bean.
	 */
	private boolean bSelected;

	public MediaBean(String filePath, boolean bVideo) {
		this.filePath = filePath;
		this.bVideo = bVideo;
	}

	public String getFilePath() {
		return filePath;
	}

	public boolean isbVideo() {
		return bVideo;
	}

	public boolean getbSelected() {
		return bSelected;
	}

	public void setbSelected(boolean bSelected) {
		this.bSelected = bSelected;
	}
}
