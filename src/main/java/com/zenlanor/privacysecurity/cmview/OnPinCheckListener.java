/*
 * Called once for each four-digit entry, with exactly one of the two.
 */
package com.zenlanor.privacysecurity.cmview;

/** Result of a PIN typed on CheckPinView. */
public interface OnPinCheckListener {
    void onPinCorrect();

    void onPinWrong();
}
