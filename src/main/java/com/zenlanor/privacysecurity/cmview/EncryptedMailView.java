/*
 * Builds a mail field filled with the address saved in ConfigStore and a row of Cancel and Save
 * buttons of equal width. The buttons only pass the click on to the DialogCallback the owner sets;
 * saving is left to the owner, which reads the address with getMail. The owner feeds its touch
 * events to handleTouch along with a MailDataHolder, which carries the down position through to
 * the matching up.
 */
package com.zenlanor.privacysecurity.cmview;

import android.content.Context;
import android.graphics.Rect;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dolphin.locx.R;
import com.zenlanor.privacysecurity.DialogCallback;
import com.zenlanor.privacysecurity.model.MailDataHolder;
import com.zenlanor.privacysecurity.util.ConfigStore;

/** Recovery mail entry, filled with the saved address, with Save and Cancel. */
public class EncryptedMailView extends LinearLayout {
    private final EditText mailEdit;
    private DialogCallback callback;

    public EncryptedMailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mailEdit = new EditText(context);
        mailEdit.setHint(R.string.mail_hint);
        mailEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        mailEdit.setText(ConfigStore.getInstance(context.getApplicationContext()).getEmailAddress());
        addView(mailEdit, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        LinearLayout buttons = new LinearLayout(context);
        addButton(buttons, R.string.mail_cancel, false);
        addButton(buttons, R.string.mail_save, true);
        addView(buttons, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * confirm picks onConfirm for Save or onCancel for Cancel; a click with no callback set is
     * ignored.
     */
    private void addButton(LinearLayout row, int text, final boolean confirm) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback == null) {
                    return;
                }
                if (confirm) {
                    callback.onConfirm();
                } else {
                    callback.onCancel();
                }
            }
        });
        row.addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setCallback(DialogCallback callback) {
        this.callback = callback;
    }

    public String getMail() {
        // Trimmed, so spaces around the address are dropped and an entry of only spaces gives an
        // empty string.
        return mailEdit.getText().toString().trim();
    }

    /** A tap that starts and ends outside the mail field closes the keyboard. */
    public void handleTouch(MotionEvent event, MailDataHolder holder) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Raw screen coordinates, to compare with the field's global visible rectangle.
            holder.downX = event.getRawX();
            holder.downY = event.getRawY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            Rect field = new Rect();
            mailEdit.getGlobalVisibleRect(field);
            // Both ends must miss the field, so a drag that starts inside it and ends outside
            // keeps the keyboard open.
            if (!field.contains((int) holder.downX, (int) holder.downY)
                    && !field.contains((int) event.getRawX(), (int) event.getRawY())) {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mailEdit.getWindowToken(), 0);
                // Also drops focus, so the field no longer holds the cursor.
                mailEdit.clearFocus();
            }
        }
    }
}
