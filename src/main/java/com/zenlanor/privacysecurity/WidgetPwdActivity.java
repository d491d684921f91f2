/*
 * Checks the user's PIN or pattern and, on a match, broadcasts WIDGET_CHANGE with authenticated
 * set to true and closes. It uses the splash unlock layouts and the same update level rule: level
 * 1 with a stored PIN, or level 2 with a pattern. Wrong entries are not counted here, and when
 * neither rule matches no layout is set.
 */
package com.zenlanor.privacysecurity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.zenlanor.privacysecurity.cmview.CheckPinView;
import com.zenlanor.privacysecurity.cmview.LockPatternView;
import com.zenlanor.privacysecurity.cmview.OnPatternListener;
import com.zenlanor.privacysecurity.cmview.OnPinCheckListener;
import com.zenlanor.privacysecurity.cmview.PatternCell;
import com.zenlanor.privacysecurity.cmview.PatternDisplayMode;
import com.zenlanor.privacysecurity.password.PasswordManager;
import com.zenlanor.privacysecurity.util.ConfigStore;
import com.dolphin.locx.R;

import java.util.List;

public class WidgetPwdActivity extends Activity {
    Handler handler;

    // lets the widget refresh its state
    private void sendWidgetChangeBroadcast() {
        sendBroadcast(new Intent("com.zenlanor.privacysecurity.WIDGET_CHANGE").putExtra("authenticated", true));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locked to portrait, and the title bar feature is requested before setContentView.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        PasswordManager passwordManager = PasswordManager.getInstance(getApplicationContext());
        handler = new Handler();
        if (passwordManager.isHavePinPwd() && ConfigStore.getInstance(getApplicationContext()).getUpdateLevel() == 1) {
            setContentView(R.layout.activity_splash_pin_unlock);
            CheckPinView checkPinView = (CheckPinView) findViewById(R.id.pin_view);
            checkPinView.setOnPinCheckListener(new OnPinCheckListener() {
                @Override
                public void onPinCorrect() {
                    sendWidgetChangeBroadcast();
                    finish();
                }

                @Override
                public void onPinWrong() {
                }
            });
        } else if (passwordManager.bHavePatternPwd() && ConfigStore.getInstance(getApplicationContext()).getUpdateLevel() == 2) {
            setContentView(R.layout.activity_splash_pattern_unlock);
            final LockPatternView lockPatternView = (LockPatternView) findViewById(R.id.lockPattern);
            lockPatternView.setOnPatternListener(new OnPatternListener() {
                @Override
                public void onPatternDetected(List<PatternCell> pattern) {
                    String chooseLock = LockPatternView.patternToString(pattern);
                    if (PasswordManager.getInstance(getApplicationContext()).checkNinePwd(chooseLock)) {
                        sendWidgetChangeBroadcast();
                        finish();
                    } else {
                        // Wrong mode is set without any scheduled clear, unlike the splash screen.
                        lockPatternView.setDisplayMode(PatternDisplayMode.Wrong);
                    }
                }

                @Override
                public void onPatternCellAdded(List<PatternCell> pattern) {
                }

                @Override
                public void onPatternStart() {
                }
            });
        }
    }

}
