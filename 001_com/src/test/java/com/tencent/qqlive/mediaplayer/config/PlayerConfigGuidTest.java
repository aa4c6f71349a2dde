package com.tencent.qqlive.mediaplayer.config;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.tencent.httpproxy.ProxyConfig;
import com.tencent.httpproxy.api.TencentDownloadProxy;
import com.tencent.httpproxy.apiinner.DownloadProxyConfig;
import com.tencent.qqlive.mediaplayer.report.CommonReport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The guid a player config carries (MediaPlayerConfigBak.setPlayerConfig, reached through
 * appSetSDKConfig as the SDK start hands it) is kept in storage; the download proxy reads it back as
 * the GUID DownloadProxy.setConfig hands on (ProxyConfig.getStaGuid, with no outside utils
 * installed, as in this build) and the player's reports send it as the device id.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class PlayerConfigGuidTest {

    private Context playerContextBefore;
    private Context proxyContextBefore;
    private String guidBefore;
    private int confidBefore;
    private String updateConfigBefore;

    @Before
    public void setUp() {
        Context app = RuntimeEnvironment.getApplication();
        playerContextBefore = TencentVideo.getApplicationContext();
        proxyContextBefore = TencentDownloadProxy.getApplicationContext();
        guidBefore = TencentVideo.getStaGuid();
        confidBefore = TencentVideo.getConfid();
        updateConfigBefore = DownloadProxyConfig.getInstance().getUpdateServeConfig();
        TencentVideo.init(app, "");
        TencentDownloadProxy.setApplicationContext(app);
        TencentVideo.setStaGuid("");
    }

    @After
    public void tearDown() {
        TencentVideo.init(playerContextBefore, "");
        TencentDownloadProxy.setApplicationContext(proxyContextBefore);
        TencentVideo.setStaGuid(guidBefore, false);
        TencentVideo.setPlayerConfId(confidBefore);
        DownloadProxyConfig.getInstance().setUpdateServerConfig(updateConfigBefore);
    }

    /**
     * Applies a config as the app does and waits for the pool thread to reach the download proxy's
     * copy of it (setPlayerConfig's last step that keeps anything for this config).
     */
    private static void apply(String guid, int confid) throws InterruptedException {
        String config = "{\"guid\":\"" + guid + "\",\"player_confid\":" + confid + "}";
        MediaPlayerConfigBak.appSetSDKConfig(config);
        long end = System.currentTimeMillis() + 5000;
        while (!config.equals(DownloadProxyConfig.getInstance().getUpdateServeConfig())
                && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        assertEquals(confid, TencentVideo.getConfid());
    }

    @Test
    public void aNewGuidFromTheConfigIsTheOneTheProxyAndTheReportsSend() throws Exception {
        apply("G-9a7c", 9101);

        assertEquals("G-9a7c", TencentVideo.getStaGuid());
        assertEquals("G-9a7c", ProxyConfig.getInstance().getStaGuid());
        assertEquals("G-9a7c", CommonReport.getRequiredReportValue().getProperties().get("devid"));
    }

    @Test
    public void theGuidAlreadyInUseIsNotStoredAgainSoTheProxyKeepsItsPlaceholder() throws Exception {
        TencentVideo.setStaGuid("G-same");

        apply("G-same", 9102);

        assertEquals("asdafsdgcvdgerxfsdf", ProxyConfig.getInstance().getStaGuid());
    }
}
