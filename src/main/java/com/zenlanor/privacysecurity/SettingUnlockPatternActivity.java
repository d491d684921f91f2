/*
 * Screen for choosing the unlock method, PIN or pattern. It marks the option that matches the
 * stored setting and, when an option is tapped, opens the matching picker activity and closes
 * itself.
 */
package com.zenlanor.privacysecurity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.zenlanor.privacysecurity.base.BaseActionBarActivity;
import com.zenlanor.privacysecurity.util.ConfigStore;
import com.dolphin.locx.R;

/**
 * Setting activity of Unlock pattern
 * 
 */
public class SettingUnlockPatternActivity extends BaseActionBarActivity
        implements View.OnClickListener {

    private ImageView patternIcon, pinIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unlock_pattern);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true); // 设置Home左边带有<符号
        getSupportActionBar().setHomeButtonEnabled(true);// 设置Home可以点击
        getSupportActionBar().setBackgroundDrawable(
                new ColorDrawable(getResources().getColor(R.color.action_bar_bg_color)));
        getSupportActionBar()
                .setTitle("");
        patternIcon = (ImageView) findViewById(R.id.unlock_setting_pattern);
        pinIcon = (ImageView) findViewById(R.id.unlock_setting_pin);
        findViewById(R.id.unlock_pin_item).setOnClickListener(this);
        findViewById(R.id.unlock_pattern_item).setOnClickListener(this);

        refreshLockTypeViews();
    }

    private void refreshLockTypeViews() {
        ConfigStore configStore = ConfigStore.getInstance(getApplicationContext());
        // A stored value of 2 selects the pattern marker; any other value shows the PIN marker.
        int configType = configStore.getUpdateLevel();
        if (configType == 2) {
            patternIcon.setVisibility(View.VISIBLE);
            pinIcon.setVisibility(View.GONE);
            // Only the marker made visible plays the entry animation.
            playEnterAnimation(patternIcon);
        } else {
            patternIcon.setVisibility(View.GONE);
            pinIcon.setVisibility(View.VISIBLE);
            playEnterAnimation(pinIcon);
        }
    }

    private void playEnterAnimation(View view) {
        view.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.in_am));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.unlock_pin_item:
            Intent intent = new Intent();
            intent.setClass(this, PickNumberActivity.class);
            // Request codes are 2 for the PIN picker and 1 for the pattern picker; this screen
            // finishes as soon as the picker is started.
            startActivityForResult(intent, 2);
            finish();
            break;

        case R.id.unlock_pattern_item:
            Intent intent2 = new Intent();
            intent2.setClass(this, PickPatternActivity.class);
            startActivityForResult(intent2, 1);
            finish();
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Re-reads the setting so the marker follows any change the picker stored.
        refreshLockTypeViews();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
