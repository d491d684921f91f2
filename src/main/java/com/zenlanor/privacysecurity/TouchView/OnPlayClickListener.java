/*
 * Declares one no-argument callback; the implementer decides what the tap triggers.
 */
package com.zenlanor.privacysecurity.TouchView;

/** The play button of a video page was tapped. */
public interface OnPlayClickListener {
	void onPlayClick();
}
