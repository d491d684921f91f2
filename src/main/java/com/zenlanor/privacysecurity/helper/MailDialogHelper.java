/*
 * Singleton holding two stateless helpers. MailDialog shows an AlertDialog whose positive button
 * opens EncryptedMailActivity and whose negative button only closes; both finish the calling
 * activity. MailHandler takes the mail screen's result: when confirmed, it checks the address with
 * EmailValidator and saves it in ConfigStore before finishing; otherwise it only finishes.
 */
package com.zenlanor.privacysecurity.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.dolphin.locx.R;
import com.zenlanor.privacysecurity.EncryptedMailActivity;
import com.zenlanor.privacysecurity.util.ConfigStore;
import com.zenlanor.privacysecurity.util.EmailValidator;

/**
 * The recovery mail: the dialog shown when leaving a password picker, and the handler that
 * stores what EncryptedMailActivity returns.
 */
public final class MailDialogHelper {
    private static MailDialogHelper instance;
    /**
     * Created once with the singleton, so every caller shares the same helper instances.
     */
    private final MailDialog dialog = new MailDialog();
    private final MailHandler mailHandler = new MailHandler();

    public static synchronized MailDialogHelper getInstance() {
        if (instance == null) {
            instance = new MailDialogHelper();
        }
        return instance;
    }

    public MailDialog getDialog() {
        return dialog;
    }

    public MailHandler getMailHandler() {
        return mailHandler;
    }

    public static final class MailDialog {
        /** Offers to set a recovery mail; either button leaves the picker. */
        public void show(final Activity activity) {
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.encrypted_email)
                    .setMessage(R.string.mail_dialog_message)
                    .setPositiveButton(R.string.mail_dialog_add, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            // The mail screen is started before finish, so the user moves on to it
                            // instead of back to whatever opened the picker.
                            activity.startActivity(new Intent(activity, EncryptedMailActivity.class));
                            activity.finish();
                        }
                    })
                    .setNegativeButton(R.string.mail_dialog_leave, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            activity.finish();
                        }
                    })
                    .show();
        }
    }

    public static final class MailHandler {
        /**
         * confirmed: a valid mail is saved and the screen closes, an invalid one is refused with
         * a toast. Otherwise the screen closes and nothing is saved.
         */
        public void process(boolean confirmed, String mail, Activity activity) {
            if (confirmed) {
                // On an invalid address the method returns without finishing, leaving the screen
                // open so the address can be corrected.
                if (!EmailValidator.isValid(mail)) {
                    Toast.makeText(activity, R.string.mail_invalid, Toast.LENGTH_SHORT).show();
                    return;
                }
                ConfigStore.getInstance(activity.getApplicationContext()).setEmailAddress(mail);
                Toast.makeText(activity, R.string.mail_saved, Toast.LENGTH_SHORT).show();
            }
            // Reached after a valid save or when not confirmed. A cancelled screen therefore
            // leaves any earlier stored address untouched.
            activity.finish();
        }
    }
}
