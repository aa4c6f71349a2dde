package com.tencent.tads.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.tencent.mmkv.MMKV;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.newtag.VersionBasedNewTagStateStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Settings the app keeps between runs: the ad SDK's flags, the "new" tags seen in the player menu. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class StoredSettingsTest {

    @Test
    public void adFlagsAreReadBackOnTheNextStart() {
        TadStoreManager store = TadStoreManager.getInstance();
        store.init(RuntimeEnvironment.getApplication());
        store.setLevel(17);
        store.setStrategyEnabled(true);
        store.setFileOpen(true);
        store.init(RuntimeEnvironment.getApplication());
        assertEquals(17, store.getLevel());
        assertTrue(store.isLevelEight());
        assertTrue(store.isStrategyEnabled());
        assertTrue(store.isFileOpen());
    }

    private static VersionBasedNewTagStateStorage.Version version(String name) {
        return new VersionBasedNewTagStateStorage.Version() {
            @Override
            public boolean isFirstInstall(String previousVersion) {
                return previousVersion == null;
            }

            @Override
            public boolean isOutdated(String previousVersion) {
                return !name.equals(previousVersion);
            }

            @Override
            public String getName() {
                return name;
            }
        };
    }

    @Test
    public void newTagsCountAsSeenOnFirstInstallAndShowAgainAfterAnUpgrade() {
        MMKV.initialize(RuntimeEnvironment.getApplication());
        VersionBasedNewTagStateStorage.checkVersion(version("9.0"));
        assertTrue(new VersionBasedNewTagStateStorage(true).isTagSeen("dolby"));

        VersionBasedNewTagStateStorage.checkVersion(version("9.1"));
        VersionBasedNewTagStateStorage tags = new VersionBasedNewTagStateStorage(true);
        assertFalse(tags.isTagSeen("dolby"));
        tags.markTagSeen("dolby");
        assertTrue(new VersionBasedNewTagStateStorage(true).isTagSeen("dolby"));
        assertFalse(new VersionBasedNewTagStateStorage(true).isTagSeen("imax"));
        assertTrue(new VersionBasedNewTagStateStorage(false).isTagSeen("imax"));
    }
}
