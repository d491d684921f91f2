/*
 * Callbacks for a seek drag: one when it starts, and one with the SeekbarView when it ends.
 */
package com.zenlanor.privacysecurity.cmview;

/** The user drags the SeekbarView. */
public interface VideoControlListener {
	void onSeekStart();

	void onSeekFinished(SeekbarView seekBar);
}
