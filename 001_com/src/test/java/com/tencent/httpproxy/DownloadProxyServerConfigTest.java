package com.tencent.httpproxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;


import com.tencent.httpproxy.api.TencentDownloadProxy;
import com.tencent.httpproxy.utils.ConfigStorage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The download proxy's server config: a config from the server is saved (only its
 * httpproxy_config member), read back at the next start and applied (the ckey version the proxy
 * uses).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class DownloadProxyServerConfigTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        TencentDownloadProxy.setApplicationContext(context);
    }

    @After
    public void tearDown() {
        TencentDownloadProxy.setApplicationContext(null);
        DownloadProxy.setServerConfig("{\"httpproxy_config\":{}}");
    }

    @Test
    public void savedConfigKeepsOnlyTheProxyMemberAndIsAppliedWhenReadBack() throws Exception {
        DownloadProxy.saveServerConfig(
                "{\"httpproxy_config\":{\"ckey_version\":65,\"CgiRetryTime\":3},\"player_config\":{\"x\":1}}");

        String stored = ConfigStorage.getDownProxyConfig(context);
        JSONObject json = new JSONObject(stored);
        assertTrue(json.has("httpproxy_config"));
        assertFalse(json.has("player_config"));

        DownloadProxy.setServerConfig(stored);
        assertEquals(65, DownloadProxy.getCkeyVer());
    }

    @Test
    public void configWithoutTheProxyMemberIsNotSavedNorApplied() {
        DownloadProxy.saveServerConfig("{\"httpproxy_config\":{\"ckey_version\":7}}");
        DownloadProxy.setServerConfig("{\"httpproxy_config\":{\"ckey_version\":7}}");

        DownloadProxy.saveServerConfig("{\"player_config\":{\"ckey_version\":9}}");
        DownloadProxy.setServerConfig("{\"player_config\":{\"ckey_version\":9}}");
        DownloadProxy.setServerConfig("not json");

        assertEquals(7, DownloadProxy.getCkeyVer());
        assertTrue(ConfigStorage.getDownProxyConfig(context).contains("\"ckey_version\":7"));
    }
}
