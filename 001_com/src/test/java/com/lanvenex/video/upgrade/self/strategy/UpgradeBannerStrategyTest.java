package com.lanvenex.video.upgrade.self.strategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.JsonParser;
import com.lanvenex.video.util.MmkvUtils;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** An upgrade from the banner is stored with the banner's record, and the dialog's record is left as it was. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class UpgradeBannerStrategyTest {

    @Before
    public void setUp() {
        final Application app = RuntimeEnvironment.getApplication();
        // As the application starts it: a release build, where a config check logs, not throws, and MMKV.
        TVCommonLog.initLog(app, "tvlog", app.getFilesDir().getPath(), app.getCacheDir().getPath(),
                false, 1024, 1);
        MMKV.initialize(app);
    }

    @Test
    public void bannerUpgradeIsStoredUnderTheBannerKey() {
        UpgradeBannerStrategy.getInstance().recordUpgrade();
        final UpgradeRecord stored = (UpgradeRecord) JsonParser.parseData(
                MmkvUtils.getString("me_page_banner_strategy", "{}"), UpgradeRecord.class);
        final UpgradeStrategyInfo strategy = new UpgradeStrategyInfo();
        strategy.ignoreDaysAfterUpgrade = 1;
        assertTrue(stored.isDuringIgnoreDaysAfterUpgrade(strategy));
        assertEquals("", MmkvUtils.getString("upgrade_strategy_config", ""));
    }
}
