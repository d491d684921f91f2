/*
 * A Robolectric test of the feedback screen's commit action, read back through the latest toast.
 * It checks that validation runs in a fixed order: empty text, then length, then email format,
 * then network. A valid send thanks the user and finishes the activity only after a delay.
 */
package com.zenlanor.privacysecurity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;

import com.dolphin.locx.R;
import com.zenlanor.privacysecurity.Fragment.FeedbackGeneralFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    private FeedbackGeneralFragment screen;

    /**
     * Fills both fields, calls the menu handler directly with a fake item titled commit, and
     * returns the latest toast text.
     */
    private String commit(String text, String mail) {
        ((EditText) screen.findViewById(R.id.et_problem_decription)).setText(text);
        ((EditText) screen.findViewById(R.id.et_email_address)).setText(mail);
        RoboMenuItem item = new RoboMenuItem();
        item.setTitle("commit");
        screen.onOptionsItemSelected(item);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void checksInOrderThenThanksAndCloses() {
        screen = Robolectric.buildActivity(FeedbackGeneralFragment.class).setup().get();
        char[] longText = new char[501];
        java.util.Arrays.fill(longText, 'a');

        // Whitespace-only text counts as empty, and this check comes first, so the bad address is
        // not reported.
        assertEquals("Feedback cannot be empty", commit("   ", "bad"));
        // 501 letters padded with spaces are still 501 after trimming, over the 500 limit, so
        // length is reported before the bad email.
        assertEquals("At most 500 characters", commit(" " + new String(longText) + " ", "bad"));
        // Exactly 500 letters pass the length check, so the malformed address is what gets
        // reported.
        assertEquals("Email format is incorrect", commit(new String(longText, 0, 500), "bad@"));

        ConnectivityManager cm = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Mobile reported as disconnected and no Wi-Fi entry leave the device offline, so a valid
        // message with a valid address gets the no-network alert.
        NetworkInfo offline = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, false, NetworkInfo.State.DISCONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, offline);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        assertEquals(screen.getString(R.string.nonet_download_alert), commit("It crashes", "me@example.com"));

        NetworkInfo online = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, online);
        // An empty address is accepted, so the email is optional; with Wi-Fi connected the send
        // goes through.
        assertEquals("Thanks for your feedback", commit("It crashes", ""));
        assertFalse(screen.isFinishing());
        // The activity is not finished right after the toast, only once 500 ms of main-looper time
        // have passed.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(screen.isFinishing());
    }
}
