/*
 * Three callbacks for a dialog view's confirm, cancel and dismiss.
 */
package com.zenlanor.privacysecurity;

/** Buttons of a confirm/cancel view such as EncryptedMailView. */
public interface DialogCallback {
    void onConfirm();

    void onCancel();

    void onDismiss();
}
