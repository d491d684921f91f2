/*
 * Checks that ConfigStore values of each stored type survive a new store and provider, and pins
 * what the store returns for keys never written. Each test builds its store from a freshly reset
 * singleton.
 */
package com.zenlanor.privacysecurity.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zenlanor.privacysecurity.provider.ConfigProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Settings persist: ConfigStore writes and reads them through the manifest's config provider. */
@RunWith(RobolectricTestRunner.class)
public class ConfigStoreTest {
    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The store keeps the first context it gets; each test has a new application.
        ConfigStore.instance = null;
    }

    @Test
    public void settingsPersist_eachTypeIsReadBackAfterARestart() {
        ConfigStore store = ConfigStore.getInstance(app);
        // One setter per stored type (boolean, int, String and long), each set away from its
        // default so that a lost write would show.
        store.setOpen(false);
        store.setUpdateLevel(2);
        store.setEmailAddress("owner@mail.example");
        store.setExitTime(15000L);

        // A new provider and a new store, as in a new process, read what was stored.
        Robolectric.setupContentProvider(ConfigProvider.class, "com.cyour.privacy.configprovicer");
        // Without clearing the singleton, getInstance would hand back the store that did the
        // writes, and the reads would not show persistence.
        ConfigStore.instance = null;
        ConfigStore again = ConfigStore.getInstance(app);
        assertFalse(again.isOpen());
        assertEquals(2, again.getUpdateLevel());
        assertEquals("owner@mail.example", again.getEmailAddress());
        assertEquals(15000L, again.getExitTime());

        // A later write replaces the value.
        again.setOpen(true);
        again.setUpdateLevel(1);
        assertTrue(again.isOpen());
        assertEquals(1, again.getUpdateLevel());
    }

    @Test
    public void unsetKeysGiveTheStoreDefaults() {
        ConfigStore store = ConfigStore.getInstance(app);
        assertTrue(store.isOpen());
        assertFalse(store.isAllow());
        assertEquals(1, store.getUpdateLevel());
        // 300 and -1 are taken as the store's defaults just as they are; they are pinned here so
        // that a changed default fails this test.
        assertEquals(300, store.getDisguiseType());
        assertEquals(-1, store.getAdStatus());
        assertEquals("", store.getEmailAddress());
        assertEquals(0L, store.getExitTime());
    }
}
