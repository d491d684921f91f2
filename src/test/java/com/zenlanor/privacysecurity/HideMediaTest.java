/*
 * Tests hiding media in the vault under PrivacySecurityApplication. VaultFixtures creates pictures
 * and videos, and each test starts from VaultFixtures.setUp. PictureListActivity hides one tapped
 * item at once, or hides a selection made in action mode. PicSecretShareActivity hides what
 * another app shares with it. After each hide the original file must be gone and SecretDataManager
 * must record it. For a video the test also checks the layout of the secret file and of the hidden
 * body byte by byte.
 */
package com.zenlanor.privacysecurity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;

import com.dolphin.locx.R;
import com.zenlanor.privacysecurity.secret.EncryptedHeader;
import com.zenlanor.privacysecurity.secret.HeaderReader;
import com.zenlanor.privacysecurity.secret.SecretInfo;
import com.zenlanor.privacysecurity.secret.core.SecretDataManager;
import com.zenlanor.privacysecurity.secret.manager.SecretInfoFactory;
import com.zenlanor.privacysecurity.secret.server.video.VideoSecretCodec;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Hiding pictures and videos from the picture list and by sharing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PrivacySecurityApplication.class)
public class HideMediaTest {

    @Before
    public void setUp() {
        // Resets the fixtures before each test so the media lists and the vault start empty.
        VaultFixtures.setUp();
    }

    private static void tap(GridView grid, int position) {
        // Builds a fresh cell for the position and passes the position as the id too, just as the
        // grid would for a real tap.
        View cell = grid.getAdapter().getView(position, null, grid);
        grid.performItemClick(cell, position, position);
    }

    @Test
    public void pictureListHidesTappedItemThenSelectedOnes() throws Exception {
        File a = VaultFixtures.picture("DCIM/Camera", "a.png", 40, 30);
        File b = VaultFixtures.picture("DCIM/Camera", "b.png", 20, 20);
        File v = VaultFixtures.video("DCIM/Camera", "v.mp4", 1);
        byte[] videoBytes = VaultFixtures.read(v);
        ActivityController<PictureListActivity> controller = Robolectric.buildActivity(PictureListActivity.class).setup();
        final PictureListActivity activity = controller.get();
        final GridView grid = (GridView) activity.findViewById(R.id.gv_imgs_list);
        // The grid's adapter is set after the media scan finishes, so the test waits for it before
        // counting.
        StubServerHelper.idleUntil(() -> grid.getAdapter() != null);
        // Two pictures and one video gives three cells.
        assertEquals(3, grid.getAdapter().getCount());

        // a tap outside select mode hides that item at once
        tap(grid, 0);
        // The activity sets loading while it hides and clears it when done, so the toast and the
        // file checks are made only after this wait.
        StubServerHelper.idleUntil(() -> !activity.loading);
        assertEquals("Encrypted successfully", ShadowToast.getTextOfLatestToast());
        assertFalse(a.exists());
        // The hidden picture leaves the grid, so three cells become two.
        assertEquals(2, grid.getAdapter().getCount());

        // the edit item starts select mode; select all, then lock
        org.robolectric.Shadows.shadowOf(activity).clickMenuItem(1);
        assertTrue(activity.selectMode);
        // Action 2 selects every remaining item, so both b and v are selected.
        activity.actionMode.getMenu().performIdentifierAction(2, 0);
        assertEquals(2, activity.selectedMedia.size());
        // Action 3 hides the selection. Once the wait ends, action mode has closed and the grid is
        // empty.
        activity.actionMode.getMenu().performIdentifierAction(3, 0);
        StubServerHelper.idleUntil(() -> !activity.loading);
        assertFalse(b.exists());
        assertFalse(v.exists());
        assertFalse(activity.selectMode);
        assertEquals(0, grid.getAdapter().getCount());

        // The vault records all three; a video's secret file is header + first part XOR 0x6E,
        // its body keeps the rest with the first part zeroed
        List<SecretInfo> recorded = SecretDataManager.getAll();
        // Both sides are sorted path lists, so the order in which items were hidden does not
        // matter.
        assertEquals(VaultFixtures.sorted(a, b, v), VaultFixtures.paths(recorded));
        // Rebuilds the video's SecretInfo from its original path to find its secret file; the
        // arguments 512 and 2 are passed to the factory as given.
        SecretInfo video = SecretInfoFactory.create(v.getAbsolutePath(), 512, 2);
        File secret = new File(video.secretPath);
        EncryptedHeader header = HeaderReader.read(secret);
        assertEquals(2, header.format);
        // The secret file is the header (startIndex bytes) followed by exactly 524288 bytes of the
        // first part; for a header of 64 bytes the length would be 524352.
        assertEquals(header.startIndex + 524288, secret.length());
        byte[] secretBytes = VaultFixtures.read(secret);
        // Worked check on byte 5: an original byte of 0x00 must appear as 0x6E at startIndex + 5,
        // and 0x6E would appear as 0x00.
        assertEquals((byte) (videoBytes[5] ^ 0x6E), secretBytes[(int) header.startIndex + 5]);
        byte[] body = VaultFixtures.read(VideoSecretCodec.getHiddenFile(video));
        // The hidden body keeps the original length, so offsets in the body match offsets in the
        // original.
        assertEquals(videoBytes.length, body.length);
        assertArrayEquals(new byte[524288], Arrays.copyOf(body, 524288));
        // Past the first part, the body holds the original bytes unchanged.
        assertArrayEquals(Arrays.copyOfRange(videoBytes, 524288, videoBytes.length),
                Arrays.copyOfRange(body, 524288, body.length));
    }

    @Test
    public void longPressSelectsAndDeselectsOneByOne() throws Exception {
        // Two pictures share the folder Pictures and one sits in Other, so the folder list has two
        // entries.
        VaultFixtures.picture("Pictures", "a.png", 10, 10);
        VaultFixtures.picture("Pictures", "b.png", 10, 10);
        VaultFixtures.picture("Other", "c.png", 10, 10);
        final PictureListActivity activity = Robolectric.buildActivity(PictureListActivity.class).setup().get();
        final GridView grid = (GridView) activity.findViewById(R.id.gv_imgs_list);
        StubServerHelper.idleUntil(() -> grid.getAdapter() != null);
        View cell = grid.getAdapter().getView(0, null, grid);
        // The long-press listener is called directly; it turns select mode on without hiding
        // anything.
        grid.getOnItemLongClickListener().onItemLongClick(grid, cell, 0, 0);
        assertTrue(activity.selectMode);
        // In select mode a tap toggles selection instead of hiding; the same cell view is reused
        // so its choose mark can be checked.
        grid.performItemClick(cell, 0, 0);
        assertEquals(View.VISIBLE, cell.findViewById(R.id.rl_choose).getVisibility());
        tap(grid, 1);
        // a and b are the only pictures in the current folder, so selecting both makes the folder
        // all selected.
        assertTrue(activity.folder.isAllSelected());
        // Tapping a again deselects it, which clears all-selected and leaves one item.
        grid.performItemClick(cell, 0, 0);
        assertFalse(activity.folder.isAllSelected());
        assertEquals(1, activity.selectedMedia.size());
        // Finishing action mode leaves select mode and empties the selection.
        activity.actionMode.finish();
        assertFalse(activity.selectMode);
        assertEquals(0, activity.selectedMedia.size());
        // the action bar's folder list switches the grid to another folder
        activity.getSupportActionBar().setSelectedNavigationItem(1);
        StubServerHelper.idleUntil(() -> grid.getAdapter().getCount() == 1);
        assertEquals("Other", activity.folder.getName());
    }

    private static Intent share(String type, Uri uri) {
        // Builds a share intent of the kind another app sends, with the media URI in EXTRA_STREAM.
        return new Intent(Intent.ACTION_SEND).setType(type).putExtra(Intent.EXTRA_STREAM, uri);
    }

    @Test
    public void sharedPictureAndVideoAreHidden() throws Exception {
        File p = VaultFixtures.picture("Download", "p.png", 8, 8);
        File v = VaultFixtures.video("Download", "v.mp4", 2);
        PicSecretShareActivity activity = Robolectric.buildActivity(PicSecretShareActivity.class,
                share("image/png", Uri.parse("content://media/external/images/media/0"))).create().get();
        // The activity finishes during create while hiding goes on in the background, so success
        // is detected through the toast.
        assertTrue(activity.isFinishing());
        StubServerHelper.idleUntil(() -> "Encrypted successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(p.exists());
        // Clears the first toast so the next wait cannot match it.
        ShadowToast.reset();
        Robolectric.buildActivity(PicSecretShareActivity.class,
                share("video/mp4", Uri.parse("content://media/external/video/media/0"))).create();
        StubServerHelper.idleUntil(() -> "Encrypted successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(v.exists());
        assertEquals(VaultFixtures.sorted(p, v), VaultFixtures.paths(SecretDataManager.getAll()));
    }

    @Test
    public void sharedUriWithoutPathOrFileFails() throws Exception {
        Robolectric.buildActivity(PicSecretShareActivity.class,
                share("image/png", Uri.parse("content://media/external/other/1"))).create();
        assertEquals("Encryption failed", ShadowToast.getTextOfLatestToast());
        // a path whose file is gone: the manager reports the failure
        ShadowToast.reset();
        // With the fixtures' image list empty before this add, media/0 now resolves to a path
        // whose file does not exist.
        VaultFixtures.images.add("/sdcard/none.png");
        Robolectric.buildActivity(PicSecretShareActivity.class,
                share("image/png", Uri.parse("content://media/external/images/media/0"))).create();
        StubServerHelper.idleUntil(() -> "Encryption failed".equals(ShadowToast.getTextOfLatestToast()));
        // The failed hide writes no header for that path, and nothing is recorded in the vault.
        assertNull(HeaderReader.read(new File(SecretInfoFactory.create("/sdcard/none.png", 256, 1).secretPath)));
        assertTrue(SecretDataManager.getAll().isEmpty());
    }
}
