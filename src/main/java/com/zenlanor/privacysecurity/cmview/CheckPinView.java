/*
 * Builds its own UI in code: a row of dots showing how many of the four digits are typed, and a
 * keypad of four rows of three buttons whose text is the key. Every press goes to onClick, which
 * edits the typed buffer and redraws the dots. When the fourth digit arrives it clears the buffer
 * before handing the PIN to onPinEntered. That method checks the PIN with PasswordManager for the
 * app context and tells the listener correct or wrong; with no listener it does nothing.
 */
package com.zenlanor.privacysecurity.cmview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dolphin.locx.R;
import com.zenlanor.privacysecurity.password.PasswordManager;

/**
 * PIN pad: a row of dots for the typed digits over a 0-9 keypad (R.id.rl_item_pin_btns). Once
 * PIN_LENGTH digits are typed they are checked against the stored PIN.
 */
public class CheckPinView extends LinearLayout implements View.OnClickListener {
    public static final int PIN_LENGTH = 4;
    /**
     * Text of the delete key; onClick tells keys apart by their text alone.
     */
    private static final String DELETE = "Del";
    private final StringBuilder input = new StringBuilder();
    private final TextView dots;
    private OnPinCheckListener listener;

    public CheckPinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        dots = new TextView(context);
        dots.setGravity(Gravity.CENTER);
        dots.setTextColor(Color.WHITE);
        dots.setTextSize(32);
        addView(dots, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        LinearLayout keypad = new LinearLayout(context);
        keypad.setId(R.id.rl_item_pin_btns);
        keypad.setOrientation(VERTICAL);
        // Read three at a time into four rows; the empty slot becomes an invisible button so 0
        // sits under 8.
        String[] keys = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", DELETE};
        for (int i = 0; i < keys.length; i += 3) {
            LinearLayout row = new LinearLayout(context);
            for (int j = i; j < i + 3; j++) {
                Button key = new Button(context);
                key.setText(keys[j]);
                key.setTextSize(24);
                key.setOnClickListener(this);
                // Invisible rather than gone, so every row keeps three equal columns.
                key.setVisibility(keys[j].length() == 0 ? INVISIBLE : VISIBLE);
                // Width 0 with weight 1 splits each row into equal thirds.
                row.addView(key, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            keypad.addView(row);
        }
        addView(keypad, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Fills the dot row with four empty dots from the start.
        clearInput();
    }

    public void setOnPinCheckListener(OnPinCheckListener listener) {
        this.listener = listener;
    }

    public void clearInput() {
        input.setLength(0);
        showDots();
    }

    private void showDots() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < PIN_LENGTH; i++) {
            text.append(i < input.length() ? '\u25CF' : '\u25CB');
        }
        dots.setText(text);
    }

    @Override
    public void onClick(View v) {
        String key = ((Button) v).getText().toString();
        if (DELETE.equals(key)) {
            if (input.length() > 0) {
                // Delete on an empty buffer does nothing.
                input.setLength(input.length() - 1);
            }
        } else {
            // The buffer cannot pass four digits, because reaching four clears it below.
            input.append(key);
        }
        showDots();
        if (input.length() == PIN_LENGTH) {
            String pin = input.toString();
            // Cleared before the check so the pad is empty whatever the listener does. Typing 1,
            // 2, 3, 4 shows four filled dots, then four empty ones, then the result.
            clearInput();
            onPinEntered(pin);
        }
    }

    /** Checks a complete PIN against the stored one. */
    protected void onPinEntered(String pin) {
        if (listener == null) {
            return;
        }
        if (PasswordManager.getInstance(getContext().getApplicationContext()).checkPinPwd(pin)) {
            listener.onPinCorrect();
        } else {
            listener.onPinWrong();
        }
    }
}
