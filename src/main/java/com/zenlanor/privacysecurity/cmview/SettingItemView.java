/*
 * Builds a horizontal row in code: a text column that takes the remaining width, holding the title
 * and a summary that stays hidden while empty, and a switch at the end that stays hidden until
 * asked for. The switch only shows state: it takes no clicks and no focus, so a tap anywhere lands
 * on the row's own click listener. setChecked with animate false snaps the switch to its new state
 * without sliding.
 */
package com.zenlanor.privacysecurity.cmview;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.dolphin.locx.R;

/**
 * One settings row: a title, an optional summary and an optional switch. The row does not toggle
 * itself; its owner stores the new value and calls setChecked.
 */
public class SettingItemView extends LinearLayout {
    private final TextView titleView;
    private final TextView summaryView;
    private final Switch switchView;

    public SettingItemView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 16 dp side padding turned into pixels for this screen, for example 32 px at density 2.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics());
        setPadding(pad, 0, pad, 0);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setTextColor(getResources().getColor(R.color.setting_text));
        summaryView = new TextView(context);
        summaryView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        summaryView.setTextColor(0xFF757575);
        summaryView.setVisibility(GONE);
        texts.addView(titleView);
        texts.addView(summaryView);
        // Zero width with weight 1, so the texts fill whatever the switch leaves.
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        switchView = new Switch(context);
        // Clicks go to the row, never to the switch.
        switchView.setClickable(false);
        switchView.setFocusable(false);
        switchView.setVisibility(GONE);
        addView(switchView);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setSummary(String summary) {
        summaryView.setText(summary);
        // An empty or null summary hides the line entirely, so it takes no space under the title.
        summaryView.setVisibility(TextUtils.isEmpty(summary) ? GONE : VISIBLE);
    }

    public String getSummary() {
        // Returns the text shown, which is empty if no summary was ever set.
        return summaryView.getText().toString();
    }

    public void setSummaryWithAnimation(String summary) {
        setSummary(summary);
        AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
        // Only the summary line fades in, over 300 ms.
        fadeIn.setDuration(300);
        summaryView.startAnimation(fadeIn);
    }

    public void setSwitchVisible(boolean visible) {
        switchView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setChecked(boolean checked, boolean animate) {
        switchView.setChecked(checked);
        if (!animate) {
            // Skips the thumb's slide so the switch shows the new state at once.
            switchView.jumpDrawablesToCurrentState();
        }
    }

    public boolean isChecked() {
        return switchView.isChecked();
    }
}
