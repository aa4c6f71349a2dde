package com.lanvenex.projection.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A projected video's secret fields are sealed and opened with a key both sides derive from the TV's id and the message id. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class CryptoUtilTest {

    @Test
    public void derivedKeyOpensWhatItSealed() {
        String key = CryptoUtil.getCryptoKey("tv-guid-0123456789", "msg-42");
        assertEquals(64, key.length());
        assertEquals(key, CryptoUtil.getCryptoKey("tv-guid-0123456789", "msg-42"));
        assertNotEquals(key, CryptoUtil.getCryptoKey("tv-guid-0123456789", "msg-43"));

        String sealed = CryptoUtil.encrypt(key, "https://tv.example/play?vid=v1");
        assertNotEquals("https://tv.example/play?vid=v1", sealed);
        assertEquals("https://tv.example/play?vid=v1", CryptoUtil.decrypt(key, sealed));
    }

    @Test
    public void shortKeyLeavesTextAsItIs() {
        assertEquals("plain", CryptoUtil.encrypt("short-key", "plain"));
        assertEquals("plain", CryptoUtil.decrypt("short-key", "plain"));
    }
}
