/*
 * Robolectric tests of VideoPlayActivity playing hidden videos. setUp installs a ShadowMediaPlayer
 * media-info provider that records each data source path and its first 1000 bytes and reports a
 * 10000 ms length. It also installs a create listener that makes players fail on calls made in the
 * wrong state and report a 320×240 size. start builds the activity from a playlist intent and
 * creates its surface by hand, and waitPlaying idles until the player is playing the expected body
 * file. tearDown releases loaders and resets shadow state so players do not carry into the next
 * test.
 */
package com.zenlanor.privacysecurity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.SurfaceView;

import com.dolphin.locx.R;
import com.zenlanor.privacysecurity.cmview.SeekbarView;
import com.zenlanor.privacysecurity.file.bean.MediaBean;
import com.zenlanor.privacysecurity.secret.manager.SecretInfoFactory;
import com.zenlanor.privacysecurity.secret.media.video.VideoLoader;
import com.zenlanor.privacysecurity.secret.server.video.VideoSecretCodec;
import com.zenlanor.privacysecurity.util.ConfigStore;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** Playing hidden videos. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PrivacySecurityApplication.class)
public class VideoPlayTest {
    /** The file at each data source as the player got it, first bytes only. */
    byte[] sourceStart;
    /**
     * The latest data source path the player was given; a test sets it to null to wait for a fresh
     * one.
     */
    String source;

    @Before
    public void setUp() {
        VaultFixtures.setUp();
        // Called when a player gets a data source; the path is read from the DataSource's
        // dataSource field. copyOf pads with zeros if the file holds fewer than 1000 bytes.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            source = ReflectionHelpers.getField(ds, "dataSource");
            try {
                sourceStart = Arrays.copyOf(VaultFixtures.read(new File(source)), 1000);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            // Duration 10000 ms with no preparation delay, so every source prepares at once and
            // seeks up to 10 s are in range.
            return new MediaInfo(10000, 0);
        });
        // a player that throws on calls made in the wrong state, as the platform does
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            shadow.setInvalidStateBehavior(InvalidStateBehavior.ASSERT);
            // Every player reports a fixed 320×240 video size.
            ReflectionHelpers.setField(shadow, "videoWidth", 320);
            ReflectionHelpers.setField(shadow, "videoHeight", 240);
        });
    }

    @After
    public void tearDown() {
        // Releases every loader and clears shadow listeners, providers and exceptions, since those
        // are static and would reach the next test.
        VideoLoader.releaseAll();
        ShadowMediaPlayer.resetStaticState();
    }

    private static String body(File original) {
        // Uses the same 512 and 2 that VaultFixtures.hide uses for videos, so secretPath matches
        // the one hiding produced, then maps it to the body file the player is given.
        return VideoSecretCodec.buildHiddenFile(SecretInfoFactory.create(original.getAbsolutePath(), 512, 2).secretPath,
                original.getAbsolutePath()).getAbsolutePath();
    }

    private VideoPlayActivity start(String... playlist) {
        // Same extras as the viewer sends: the playlist paths, starting at position 0.
        Intent intent = new Intent().putExtra("playlist", playlist).putExtra("playlistPosition", 0);
        VideoPlayActivity activity = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
        // The test invokes surfaceCreated directly with the view's holder to run the activity's
        // surface callback.
        activity.surfaceCreated(((SurfaceView) activity.findViewById(R.id.sv_videoplay)).getHolder());
        return activity;
    }

    private void waitPlaying(final VideoPlayActivity activity, final String expected) throws Exception {
        // Requiring source to equal expected as well keeps a player still playing the previous
        // entry from ending the wait.
        StubServerHelper.idleUntil(() -> expected.equals(source) && activity.mediaPlayer.isPlaying());
    }

    @Test
    public void playsPausesSkipsWithWrapAroundSeeksAndReplays() throws Exception {
        File one = VaultFixtures.video("Movies", "one.mp4", 4);
        File two = VaultFixtures.video("Movies", "two.mp4", 5);
        // Different seeds give the two videos different contents; one's plain bytes are kept for
        // the start check.
        byte[] oneBytes = VaultFixtures.read(one);
        List<MediaBean> beans = VaultFixtures.hide(one, two);
        VideoPlayActivity activity = start(beans.get(0).getFilePath(), beans.get(1).getFilePath());

        // the player gets the hidden body with its plain start written back
        waitPlaying(activity, body(one));
        // Only the first 1000 bytes are compared; matching the plain file shows the start was
        // written back before playback.
        assertArrayEquals(Arrays.copyOf(oneBytes, 1000), sourceStart);

        // The pause button toggles: the first click pauses and the second resumes.
        activity.findViewById(R.id.iv_videoplay_pause).performClick();
        assertFalse(activity.mediaPlayer.isPlaying());
        activity.findViewById(R.id.iv_videoplay_pause).performClick();
        assertTrue(activity.mediaPlayer.isPlaying());

        activity.findViewById(R.id.iv_videoplay_next).performClick();
        waitPlaying(activity, body(two));
        // the video left behind is hidden again
        assertArrayEquals(new byte[1000], Arrays.copyOf(VaultFixtures.read(new File(body(one))), 1000));
        // Next from the last entry wraps to the first.
        activity.findViewById(R.id.iv_videoplay_next).performClick();
        waitPlaying(activity, body(one));
        // Previous from the first entry wraps to the last, two.
        activity.findViewById(R.id.iv_videoplay_pre).performClick();
        // a drag while the entry loads leaves the player alone
        SeekbarView seekBar = (SeekbarView) activity.findViewById(R.id.sb_videoplay);
        // onSeekStart and onSeekFinished bracket a drag the way the seek bar reports it; the 2000
        // ms target is set while two is still loading.
        activity.onSeekStart();
        seekBar.setPosition(2000);
        activity.onSeekFinished(seekBar);
        waitPlaying(activity, body(two));

        // Once two is playing, a drag to 4000 ms seeks the player. The ASSERT behaviour would fail
        // the test if seekTo came in a wrong state.
        activity.onSeekStart();
        seekBar.setPosition(4000);
        activity.onSeekFinished(seekBar);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4000, activity.mediaPlayer.getCurrentPosition());

        // after the end, play starts the same video again
        activity.onCompletion(activity.mediaPlayer);
        // Clearing source makes the wait below depend on a new setDataSource rather than the one
        // already recorded.
        source = null;
        activity.findViewById(R.id.iv_videoplay_play).performClick();
        waitPlaying(activity, body(two));
    }

    @Test
    public void aVideoLeftPlayableByACrashIsHiddenAgainWhenThePlayerPauses() throws Exception {
        File one = VaultFixtures.video("Movies", "one.mp4", 8);
        byte[] start = Arrays.copyOf(VaultFixtures.read(one), 1000);
        String secret = VaultFixtures.hide(one).get(0).getFilePath();
        // Writes the plain start back into the body, as playback leaves it, and records the secret
        // in ConfigStore as the video to redress.
        java.io.RandomAccessFile body = new java.io.RandomAccessFile(body(one), "rw");
        body.write(start);
        body.close();
        ConfigStore.getInstance(RuntimeEnvironment.getApplication()).setSecretVideoRedress(secret);
        // An activity with no playlist is only created and paused. Pausing zeroes the body start
        // again and clears the stored value to empty.
        Robolectric.buildActivity(VideoPlayActivity.class, new Intent()).setup().pause();
        assertArrayEquals(new byte[1000], Arrays.copyOf(VaultFixtures.read(new File(body(one))), 1000));
        assertEquals("", ConfigStore.getInstance(RuntimeEnvironment.getApplication()).getSecretVideoRedress());
    }

    @Test
    public void aVideoThePlayerCannotOpenToastsAndCloses() throws Exception {
        File one = VaultFixtures.video("Movies", "one.mp4", 4);
        String secret = VaultFixtures.hide(one).get(0).getFilePath();
        // setDataSource on this body path throws IOException, so the activity must toast and
        // finish.
        ShadowMediaPlayer.addException(DataSource.toDataSource(body(one)), new IOException("unreadable"));
        final VideoPlayActivity activity = start(secret);
        StubServerHelper.idleUntil(() -> activity.isFinishing());
        assertEquals("Video cannot be played", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFileThatIsNotInTheVaultToastsAndCloses() throws Exception {
        File plain = VaultFixtures.video("Movies", "plain.mp4", 6);
        // A plain file that was never hidden is given as the playlist, and it leads to the same
        // toast and finish.
        final VideoPlayActivity activity = start(plain.getAbsolutePath());
        StubServerHelper.idleUntil(() -> activity.isFinishing());
        assertEquals("Video cannot be played", ShadowToast.getTextOfLatestToast());
    }
}
