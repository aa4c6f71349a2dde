package com.tencent.httpproxy;

import static org.junit.Assert.assertEquals;

import com.tencent.httpproxy.Client.PlayManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

/**
 * The user data the app hands to the download proxy's client are kept in ProxyConfig; the
 * carrier code among them is read back by UserDataManager as the "upc" the proxy's play request
 * carries (PlayManagerImpl.startOnlineOrOfflinePlay): only off Wi-Fi, and only a usable string.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class ProxyUserDataTest {

    private static final String KEY = "carrier_pesudo_code";

    private final boolean wifiBefore = DownloadProxy.getWifiOn();

    @After
    public void tearDown() {
        ProxyConfig.getInstance().getUserData().remove(KEY);
        DownloadProxy.setWifi(wifiBefore);
    }

    private static void handToClient(Object carrierCode) {
        Map<String, Object> userData = new HashMap<>();
        userData.put(KEY, carrierCode);
        // No remote play manager: the client keeps the values locally only.
        new PlayManager(null, null, "", null).setUserData(userData);
    }

    @Test
    public void carrierCodeHandedToTheClientIsSentOnlyOffWifi() {
        handToClient("46001");

        DownloadProxy.setWifi(false);
        assertEquals("46001", UserDataManager.getInstance().getUserDataUPC());
        DownloadProxy.setWifi(true);
        assertEquals("", UserDataManager.getInstance().getUserDataUPC());
    }

    @Test
    public void carrierCodeOfAnotherTypeIsNotSent() {
        handToClient(46001);

        DownloadProxy.setWifi(false);
        assertEquals("", UserDataManager.getInstance().getUserDataUPC());
    }
}
