/*
 * Callback for VideoLoader.load, invoked on its background thread.
 */
package com.zenlanor.privacysecurity.secret.media.video;

/** Receives a playable source for a vault video, or null when there is none. */
public interface VideoLoadListener {
	void onVideoUrlResolved(String url);
}
