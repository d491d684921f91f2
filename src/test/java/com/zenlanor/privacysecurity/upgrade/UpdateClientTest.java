/*
 * Shows that with CHANNEL_ID 1002 in the app's metadata, creating PrivacyService fetches the
 * offered update in the background, and that a later user check installs that file without
 * downloading it again.
 */
package com.zenlanor.privacysecurity.upgrade;

import static com.zenlanor.privacysecurity.StubServerHelper.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dolphin.locx.R;
import com.zenlanor.privacysecurity.StubServerHelper;
import com.zenlanor.privacysecurity.service.PrivacyService;
import com.zenlanor.privacysecurity.util.ConfigStore;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Off the Play channel the service starts the update client, which fetches the update ahead. */
@RunWith(RobolectricTestRunner.class)
public class UpdateClientTest {

    @Test
    public void privacyService_offPlayChannel_fetchesTheUpdateAhead_soUpgradeInstallsAtOnce() throws Exception {
        StubServerHelper.start();
        ConfigStore.instance = null;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
            .applicationInfo.metaData.putInt("CHANNEL_ID", 1002);
        // Named as UpgradeManager names update files: the package name plus the update's version
        // code 2.
        final File apk = new File(activity.getExternalFilesDir("upgrade"), activity.getPackageName() + "-2.apk");

        Robolectric.buildService(PrivacyService.class).create();
        // The download writes to a .part file and renames it only after the size and MD5 check, so
        // the APK reaching 8225 bytes means the fetch has finished.
        idleUntil(() -> apk.length() == 8225);

        new UpgradeChecker(activity).checkForUpdate();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(apk.getPath(), install.getData().getPath());
        // The report dialog is still the latest one, so no progress dialog was opened and the
        // install used the file fetched ahead.
        assertTrue(ShadowDialog.getLatestDialog() instanceof UpgradeReportDialog);
    }
}
