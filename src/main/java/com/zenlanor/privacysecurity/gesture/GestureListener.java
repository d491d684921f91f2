package com.zenlanor.privacysecurity.gesture;

/**
 * Callbacks of TouchGestureDetector. Each listener overrides the ones it needs.
 */
public interface GestureListener {
    /** The finger went down on the view. */
    default void onPressStart() {
    }

    /** The press was held to the end: the hidden gesture is complete. */
    default void onUnlockSuccess() {
    }

    /** The press ended early, as a plain tap. */
    default void onHomeRequested() {
    }
}
