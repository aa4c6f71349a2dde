package com.lanvenex.video.logic.stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import ad.AdData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Properties;

/** An ad's report properties (AdData.toProperties, sent by ScreenSaverActivity and StatUtil) are built in NullableProperties. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class NullablePropertiesTest {

    @Test
    public void anAdWithMissingFieldsReportsTheRestAndDropsTheNulls() {
        AdData ad = new AdData();
        ad.id = null;
        ad.openSchemeData = null;
        ad.openSchemeType = 1;
        ad.bannerTimelife = 5;

        Properties properties = ad.toProperties();

        assertFalse(properties.containsKey("adoid"));
        assertFalse(properties.containsKey("adaction"));
        assertFalse(properties.containsKey(null));
        assertNull(properties.get(null));
        assertEquals(1, properties.get("adtype"));
        assertEquals(5, properties.get("adtime"));
        assertEquals(0, properties.get("adsplashtime"));
    }

    @Test
    public void anAdOpeningAVideoReportsItsCoverAndVideoIds() {
        AdData ad = new AdData();
        ad.id = "ad9";
        ad.openSchemeType = 1;
        ad.openSchemeData = "tenvideo2://?action=7&cover_id=x1&video_id=v2&from=ad";

        Properties properties = ad.toProperties();

        assertEquals("ad9", properties.get("adoid"));
        assertEquals("x1", properties.get("adcid"));
        assertEquals("v2", properties.get("advid"));
    }
}
