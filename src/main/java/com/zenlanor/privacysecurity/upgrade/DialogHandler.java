/*
 * Dispatches dialog messages on the looper this handler was created on. A button message casts obj
 * to the click listener and passes it the dialog and the button. MSG_DISMISS casts obj to a dialog
 * and dismisses it. The framework's button constants are negative, so they never clash with 1.
 */
package com.zenlanor.privacysecurity.upgrade;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Runs DialogController's button messages on the main thread: a button's message (what = the
 * button) calls its listener, and message 1 dismisses the dialog.
 */
final class DialogHandler extends Handler {
    private static final int MSG_DISMISS = 1;

    /**
     * Held weakly so a queued message does not keep a closed dialog alive; the listener may then
     * receive null.
     */
    private final WeakReference<DialogInterface> dialog;

    DialogHandler(DialogInterface dialog) {
        this.dialog = new WeakReference<DialogInterface>(dialog);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case DialogInterface.BUTTON_POSITIVE:
            case DialogInterface.BUTTON_NEGATIVE:
            case DialogInterface.BUTTON_NEUTRAL:
                ((DialogInterface.OnClickListener) msg.obj).onClick(dialog.get(), msg.what);
                break;
            case MSG_DISMISS:
                ((DialogInterface) msg.obj).dismiss();
                break;
        }
    }
}
