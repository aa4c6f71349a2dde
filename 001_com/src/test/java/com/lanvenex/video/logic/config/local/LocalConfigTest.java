package com.lanvenex.video.logic.config.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanvenex.msg.lib.item.FrequencyLimitStrategy;
import com.lanvenex.video.logic.config.local.checkers.BaseChecker;
import com.lanvenex.video.logic.config.local.checkers.ConfigCheckers;
import com.lanvenex.video.logic.config.local.config.LocalConfig;
import com.lanvenex.video.logic.config.local.config.sets.DomainConfigsSet;
import com.lanvenex.video.logic.config.local.config.sets.PartnerConfigsSet;
import com.lanvenex.video.logic.config.local.config.sets.VideoFunctionConfigsSet;
import com.lanvenex.video.util.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The app's built-in config, the checks a config value must pass, and config JSON read into data. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class LocalConfigTest {

    @Test
    public void builtInDefaultsPassTheirOwnCheckers() {
        Map<String, LocalConfig> all = new HashMap<>(new VideoFunctionConfigsSet().all());
        all.putAll(new PartnerConfigsSet().all());
        all.putAll(new DomainConfigsSet().all());
        assertEquals("3", all.get(VideoFunctionConfigsSet.APP_RUN_ENV).value);
        assertEquals("tv.license-a.example", all.get(DomainConfigsSet.VIDEO_DOMAIN).value);
        assertEquals("tv.ott.video.example", all.get(DomainConfigsSet.VIDEO_DOMAIN_DEFAULT).value);
        for (LocalConfig config : all.values()) {
            assertTrue(config.toString(), ConfigCheckers.gainChecker(config.checkClazz).check(config.value));
        }
    }

    @Test
    public void checkersAcceptOnlyTheirForm() {
        BaseChecker zeroOne = ConfigCheckers.gainChecker(ConfigCheckers.CommonZeroOneChecker.class);
        BaseChecker trueFalse = ConfigCheckers.gainChecker(ConfigCheckers.CommonTrueFalseChecker.class);
        BaseChecker json = ConfigCheckers.gainChecker(ConfigCheckers.CommonJsonChecker.class);
        BaseChecker license = ConfigCheckers.gainChecker(ConfigCheckers.LicenseChecker.class);
        assertTrue(zeroOne.check("0"));
        assertFalse(zeroOne.check(" 1"));
        assertTrue(trueFalse.check("False"));
        assertFalse(trueFalse.check("yes"));
        assertFalse(trueFalse.check(null));
        assertTrue(json.check(""));
        assertTrue(json.check("{\"a\":1}"));
        assertFalse(json.check("[]"));
        assertTrue(license.check("icntv"));
        assertFalse(license.check("SNM"));
    }

    @Test
    public void configJsonIsReadIntoDataClasses() {
        FrequencyLimitStrategy one = (FrequencyLimitStrategy) JsonParser.parseData(
                "{\"intervalType\":1,\"timeAmount\":24,\"limitNum\":3}", FrequencyLimitStrategy.class);
        assertEquals(24, one.timeAmount);
        List<?> many = (List<?>) JsonParser.parseData(
                "[{\"limitNum\":1},7,null,[{\"limitNum\":2}],[]]", FrequencyLimitStrategy.class);
        assertEquals(2, many.size());
        assertEquals(1, ((FrequencyLimitStrategy) many.get(0)).limitNum);
        assertEquals(2, ((FrequencyLimitStrategy) ((List<?>) many.get(1)).get(0)).limitNum);
        assertNull(JsonParser.parseData("{broken", FrequencyLimitStrategy.class));
        assertNull(JsonParser.parseData("", FrequencyLimitStrategy.class));
    }
}
