/*
 * Receives the Boolean outcome of a StatusLoader request.
 */
package com.zenlanor.privacysecurity.n.b;

public interface StatusCallback {
	public void onStatusLoaded(Boolean result);
}
