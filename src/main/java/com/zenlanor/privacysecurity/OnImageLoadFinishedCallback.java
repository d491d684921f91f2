/*
 * Declares one no-argument callback that an implementer uses to react once a picture is ready.
 */
package com.zenlanor.privacysecurity;

/** A pager's picture finished loading. */
public interface OnImageLoadFinishedCallback {
	void onImageLoadFinished();
}
