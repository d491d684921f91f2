/*
 * Rebuilds the vault's records from the hidden files left on storage. The test hides a picture and
 * a video, then wipes every record SecretDataManager holds. It runs SecretScanTask on the
 * application and waits on the main looper until the "scan_secret" event has been posted. The
 * records found must then match the hidden files, and ConfigStore must mark the scan as done.
 */
package com.zenlanor.privacysecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenlanor.privacysecurity.secret.SecretInfo;
import com.zenlanor.privacysecurity.secret.core.SecretDataManager;
import com.zenlanor.privacysecurity.util.ConfigStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** After a reinstall the vault is found again from the files on storage. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PrivacySecurityApplication.class)
public class SecretScanTest {

    @Test
    public void firstLaunchScanRecordsVaultFilesAgainAndPostsScanSecret() throws Exception {
        VaultFixtures.setUp();
        File p = VaultFixtures.picture("DCIM", "p.png", 5, 5);
        File v = VaultFixtures.video("DCIM", "v.mp4", 7);
        VaultFixtures.hide(p, v);
        // a reinstall loses the app's data but not the vault files
        for (SecretInfo info : SecretDataManager.getAll())
            SecretDataManager.remove(info.secretPath);
        final List<String> events = new ArrayList<String>();
        // The listener adds to events, which idleUntil polls to learn that the scan has posted its
        // event.
        EventCenter.getInstance().register("scan_secret", events::add);

        PrivacySecurityApplication app = (PrivacySecurityApplication) RuntimeEnvironment.getApplication();
        new PrivacySecurityApplication.SecretScanTask(app).execute();
        StubServerHelper.idleUntil(() -> !events.isEmpty());

        assertEquals(VaultFixtures.sorted(p, v), VaultFixtures.paths(SecretDataManager.getAll()));
        assertTrue(ConfigStore.getInstance(app).isSecretScanned());
    }
}
