/*
 * Runs the first-launch pattern setup. onCreate gives SetPatternView a
 * PassWordGuidePatternCallback that holds this activity, and the package-private fields are there
 * for that callback to read and write. When handler receives message 0, finishGuide stores
 * patternSeed as the nine-point password, sets the update level and opens MainActivity with the
 * same open_pager extra. patternSeed must therefore be set before message 0 arrives, because
 * finishGuide stores it exactly as it is.
 */
package com.zenlanor.privacysecurity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.TextView;

import com.zenlanor.privacysecurity.cmview.SetPatternView;
import com.zenlanor.privacysecurity.password.PasswordManager;
import com.zenlanor.privacysecurity.util.ConfigStore;
import com.dolphin.locx.R;

/**
 * First-run guide: the user draws an unlock pattern and confirms it; it becomes the lock
 * (update level 2) and the main screen opens.
 */
public class PassWordGuideActivity extends Activity {
    TextView tipView;
    boolean confirming;
    SetPatternView patternView;
    String patternSeed;
    /**
     * The pager index that is passed through to MainActivity; it is -1 when the launching intent
     * carried none.
     */
    private int openPager;

    // Message 0 comes 200 ms after the pattern is confirmed.
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any other message code is ignored.
            if (msg.what == 0) {
                finishGuide();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_password_guide);
        openPager = getIntent().getIntExtra("open_pager", -1);
        // The logo starts where the splash left it.
        findViewById(R.id.guide_logo).setPadding(0, getIntent().getIntExtra("splashLogoY", 0), 0, 0);
        tipView = (TextView) findViewById(R.id.guide_tip);
        patternView = (SetPatternView) findViewById(R.id.guide_pattern_view);
        patternView.setOnPatternListener(new PassWordGuidePatternCallback(this));
        // Starts with the single recording-intro tip.
        showTip(tipView, new int[]{R.string.lockpattern_recording_intro_header});
    }

    /** Shows the tips, one a line. */
    void showTip(TextView view, int[] resIds) {
        // For ids {a, b} the text becomes "a\nb", because a separator is added only once the text
        // is non-empty; an empty array sets empty text.
        StringBuilder text = new StringBuilder();
        for (int resId : resIds) {
            text.append(text.length() == 0 ? "" : "\n").append(getString(resId));
        }
        view.setText(text);
    }

    private void finishGuide() {
        // The password and the update level are written before MainActivity is started.
        PasswordManager.getInstance(getApplicationContext()).setNinePwd(patternSeed);
        ConfigStore.getInstance(getApplicationContext()).setUpdateLevel(2);
        Intent intent = new Intent(this, MainActivity.class);
        // Forwards the value read in onCreate, which is -1 when the guide was opened without one.
        intent.putExtra("open_pager", openPager);
        startActivity(intent);
        // Finishing means Back cannot return to the guide.
        finish();
    }
}
