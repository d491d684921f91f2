/*
 * Robolectric tests of PictureViewerActivity over two hidden items: a 40×30 picture and then a
 * random video, given to the application's mediaList before the activity is built. page selects a
 * pager item and finds its EncryptImageView by matching the pager's currentView field. tap sends a
 * down and up pair, then lets 500 ms of looper time pass. confirm presses a bar button, then the
 * dialog's positive action. The tests cover decoding, the play button, moving items out to their
 * original bytes, a lost video body and deletion.
 */
package com.zenlanor.privacysecurity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dolphin.locx.R;
import com.zenlanor.privacysecurity.TouchView.EncryptImageView;
import com.zenlanor.privacysecurity.TouchView.TouchImageView;
import com.zenlanor.privacysecurity.file.bean.MediaBean;
import com.zenlanor.privacysecurity.secret.core.SecretDataManager;
import com.zenlanor.privacysecurity.secret.manager.SecretInfoFactory;
import com.zenlanor.privacysecurity.secret.server.video.VideoSecretCodec;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Viewing hidden items, moving them out and deleting them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PrivacySecurityApplication.class)
public class VaultViewerTest {
    File picture;
    File video;
    /**
     * The plain bytes are read before hiding, so moved-out files can be compared byte for byte.
     */
    byte[] pictureBytes;
    byte[] videoBytes;
    PictureViewerActivity activity;
    ActivityController<PictureViewerActivity> controller;

    @Before
    public void setUp() throws Exception {
        VaultFixtures.setUp();
        picture = VaultFixtures.picture("DCIM", "a.png", 40, 30);
        video = VaultFixtures.video("DCIM", "v.mp4", 3);
        pictureBytes = VaultFixtures.read(picture);
        videoBytes = VaultFixtures.read(video);
        // mediaList is set before buildActivity, so the viewer starts with these beans. Page 0 is
        // the picture and page 1 the video.
        List<MediaBean> beans = VaultFixtures.hide(picture, video);
        ((PrivacySecurityApplication) PrivacySecurityApplication.getAppContext()).mediaList = beans;
        controller = Robolectric.buildActivity(PictureViewerActivity.class).setup();
        activity = controller.get();
    }

    private EncryptImageView page(int position) throws Exception {
        // smoothScroll false makes the switch immediate, and idling lets the pager create the
        // page.
        activity.viewPager.setCurrentItem(position, false);
        shadowOf(Looper.getMainLooper()).idle();
        // The pager keeps neighbouring pages as children too, so the current page is found by
        // identity with its currentView field rather than by child index.
        for (int i = 0; i < activity.viewPager.getChildCount(); i++) {
            EncryptImageView view = (EncryptImageView) activity.viewPager.getChildAt(i);
            if (org.robolectric.util.ReflectionHelpers.getField(activity.viewPager, "currentView") == view.getImageView())
                return view;
        }
        throw new AssertionError("no page " + position);
    }

    private static void tap(View view) {
        // Down and up at the same point 50 ms apart form a tap. idleFor then runs work posted with
        // up to 500 ms of delay before the caller asserts.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void showsDecryptedPictureAndVideoWithPlayButtonAndTapTogglesBars() throws Exception {
        final TouchImageView image = page(0).getImageView();
        // Decryption completes asynchronously, so the test waits for a BitmapDrawable. 40 by 30
        // shows the picture was decoded at its full size.
        StubServerHelper.idleUntil(() -> image.getDrawable() instanceof BitmapDrawable);
        Drawable shown = image.getDrawable();
        assertEquals(40, shown.getIntrinsicWidth());
        assertEquals(30, shown.getIntrinsicHeight());
        assertEquals(View.GONE, page(0).findViewById(R.id.iv_vid_play).getVisibility());

        // The first tap hides the action bar and controls, and the second shows them again.
        tap(image);
        assertFalse(activity.getSupportActionBar().isShowing());
        assertFalse(activity.controlsVisible);
        tap(image);
        assertTrue(activity.getSupportActionBar().isShowing());

        // The video page shows a play button. It starts VideoPlayActivity with a one-entry
        // playlist holding the hidden path, at position 0.
        View play = page(1).findViewById(R.id.iv_vid_play);
        assertEquals(View.VISIBLE, play.getVisibility());
        play.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), started.getComponent().getClassName());
        assertArrayEquals(new String[] { activity.mediaList.get(1).getFilePath() },
                started.getStringArrayExtra("playlist"));
        assertEquals(0, started.getIntExtra("playlistPosition", -1));
    }

    /**
     * Expects the button to open a MaterialDialog as the latest dialog, then accepts it and idles
     * until the action's main-thread work has run.
     */
    private void confirm(int button) {
        activity.findViewById(button).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void moveOutGivesBackSameBytesThenViewerCloses() throws Exception {
        // The video goes first: its file returns with the exact bytes and one item remains. Moving
        // out the last one empties SecretDataManager, finishes the viewer with result 200 and
        // leaves the secret directory empty.
        page(1);
        confirm(R.id.unlockpic);
        assertArrayEquals(videoBytes, VaultFixtures.read(video));
        assertEquals(1, activity.mediaList.size());
        assertEquals(1, activity.viewPager.getAdapter().getCount());

        page(0);
        confirm(R.id.unlockpic);
        assertArrayEquals(pictureBytes, VaultFixtures.read(picture));
        assertTrue(SecretDataManager.getAll().isEmpty());
        assertTrue(activity.isFinishing());
        assertEquals(200, shadowOf(activity).getResultCode());
        assertEquals(0, SecretInfoFactory.getSecretDir().list().length);
    }

    @Test
    public void moveOutOfVideoWhoseBodyIsLostKeepsItInVault() throws Exception {
        String secret = activity.mediaList.get(1).getFilePath();
        // Deletes the body file that buildHiddenFile names for this secret, so the move-out cannot
        // restore it. The original stays absent, while the secret file and both records remain.
        VideoSecretCodec.buildHiddenFile(secret, video.getAbsolutePath()).delete();
        page(1);
        confirm(R.id.unlockpic);
        assertFalse(video.exists());
        assertTrue(new File(secret).exists());
        assertEquals(2, SecretDataManager.getAll().size());
    }

    @Test
    public void deleteRemovesItemFromVaultAndList() throws Exception {
        String secret = activity.mediaList.get(1).getFilePath();
        page(1);
        confirm(R.id.deletepic);
        // Delete removes both the hidden file and the original path, and drops one record and one
        // list item.
        assertFalse(new File(secret).exists());
        assertFalse(video.exists());
        assertEquals(1, SecretDataManager.getAll().size());
        assertEquals(1, activity.mediaList.size());
        // with the bars hidden, delete does nothing
        android.app.Dialog last = ShadowDialog.getLatestDialog();
        tap(page(0).getImageView());
        activity.findViewById(R.id.deletepic).performClick();
        // Identity comparison: any new dialog would be a different object than the one kept before
        // the tap.
        assertTrue(last == ShadowDialog.getLatestDialog());
    }
}
