/*
 * Activity that gathers a problem description and an optional reply email, and validates them when
 * the "commit" action is tapped. Each failed check shows a toast and keeps the screen open: empty
 * or blank text, more than 500 trimmed characters, a malformed email, or no network. When all
 * checks pass it shows a thanks toast and finishes 400 ms later through a Handler.
 */
package com.zenlanor.privacysecurity.Fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import com.zenlanor.privacysecurity.BaseActivity;
import com.zenlanor.privacysecurity.util.NetworkUtils;
import com.dolphin.locx.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FeedbackGeneralFragment extends BaseActivity {
    private EditText problemEditText;
    private EditText emailEditText;
    private Handler handler;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The action is identified by its title "commit", which onOptionsItemSelected compares
        // against.
        MenuItemCompat.setShowAsAction(
                menu.add("commit")
                        .setIcon(R.drawable.btn_appbar_send),
                MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (null != item.getTitle() && item.getTitle().equals("commit")) {
            String problemContent = null;
            if (problemEditText.getText() != null) {
                problemContent = problemEditText.getText().toString();
            }

            // Together these conditions pass only non-empty text that is not all whitespace. Input
            // of three spaces trims to length 0 and gets the "can not be empty" toast.
            if (!TextUtils.isEmpty(problemContent)
                    && (TextUtils.isEmpty(problemContent) || problemContent.trim().length() != 0)) {

                // The limit applies to the trimmed text: 501 characters after trimming is
                // rejected, and 500 is accepted.
                if (!TextUtils.isEmpty(problemContent) && problemContent.trim().length() > 500) {
                    Toast.makeText(getApplicationContext(), getString(R.string.content_not_more_500),
                            android.widget.Toast.LENGTH_LONG).show();
                } else {
                    String emailAddress = null;
                    if (emailEditText.getText() != null) {
                        emailAddress = emailEditText.getText().toString();
                    }

                    // The email is optional. An empty field skips the format check and goes
                    // straight to the network test.
                    if (!TextUtils.isEmpty(emailAddress) && !isValidEmail(emailAddress)) {
                        Toast.makeText(getApplicationContext(),
                                getString(R.string.email_format_is_incorrect), android.widget.Toast.LENGTH_LONG)
                                .show();
                    } else if (!NetworkUtils.isNetworkConnected(getApplicationContext())) {
                        Toast.makeText(getApplicationContext(),
                                getString(R.string.nonet_download_alert), android.widget.Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getApplicationContext(),
                                getString(R.string.thanks_for_feedback), android.widget.Toast.LENGTH_LONG).show();
                        // Finishing is delayed by 400 ms on the handler from onCreate, so it runs
                        // on the main thread after the thanks toast appears.
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                finish();
                            }
                        }, 400);
                    }
                }
            } else {
                Toast.makeText(getApplicationContext(),
                        getString(R.string.feedback_can_not_be_empty),
                        android.widget.Toast.LENGTH_LONG).show();
            }
        }

        // The home button closes the screen. Both branches return the superclass result.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return super.onOptionsItemSelected(item);
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created on the thread running onCreate, so runnables posted to it run on the main
        // looper.
        this.handler = new Handler();

        setContentView(R.layout.activity_frg_feedback_general_layout);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setBackgroundDrawable(
                new ColorDrawable(getResources().getColor(R.color.action_bar_bg_color)));
        getSupportActionBar().setTitle(R.string.menu_sugguests);

        applyStatusBarPadding(findViewById(R.id.feedback_root));

        problemEditText = (EditText) findViewById(R.id.et_problem_decription);
        emailEditText = (EditText) findViewById(R.id.et_email_address);
    }

    /**
     * The pattern requires a local part of at least two characters, beginning and ending with a
     * letter or digit, with single -, |, _ or . characters allowed between them. The domain is one
     * or more dot-terminated labels, each possibly holding one hyphenated segment, followed by two
     * or more letters. Any exception, such as a null argument, yields false.
     */
    private static boolean isValidEmail(final String email) {
        try {
            String regEx1 = "^[a-z0-9A-Z]([-|_|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
            Pattern pattern = Pattern.compile(regEx1);
            Matcher matcher = pattern.matcher(email);
            return matcher.matches();
        } catch (Exception e) {
            return false;
        }
    }
}
