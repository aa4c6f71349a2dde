/*
 * Reads debug proxy settings from device preferences and, when a remote config flag allows it,
 * points the network service and the image loader at that host and port. isValidIpHost restricts
 * the host to a dotted four-part numeric form before it is applied.
 */
package com.tencent.qqlivetv.utils;

import android.content.Context;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.logic.config.ConfigManager;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.modules.ottglideservice.OkHttpModelLoader;

public class HttpProxyUtils {
    private static final String TAG = "HttpProxyUtils";

    public static boolean isValidIpHost(String host) {
        boolean isLegal = false;
        if (TextUtils.isEmpty(host)) {
            return isLegal;
        }
        String[] ipField = host.split("\\.");
        if (ipField.length != 4) {
            return isLegal;
        }
        try {
            for (int i = 0; i < ipField.length; ++i) {
                // An empty part, as in "1..2.3", fails here before any parsing.
                if (TextUtils.isEmpty(ipField[i])) {
                    return isLegal;
                }

                int ipPart = Integer.parseInt(ipField[i]);
                if (ipPart < 0 || ipPart > 255) {
                    return isLegal;
                }
            }
            isLegal = true;
        } catch (NumberFormatException e) {
            TVCommonLog.e(TAG, "isIpHostLegal Exception host: " + host);
        }

        return isLegal;
    }

    public static void initHttpProxy(Context context) {
        if (context == null) {
            return;
        }

        int status = ConfigManager.getInstance().getConfigWithFlag("is_open_fiddler_proxy",
                "open",
                1);
        TVCommonLog.i(TAG, "proxyStatus: " + status);
        // Any status other than 1 leaves the proxy settings untouched.
        if (status != 1) {
            return;
        }

        // In debug builds the preference data is initialised before it is read.
        if (TVCommonLog.isDebug()) {
            DeviceHelper.initSharepreferenceData();
        }
        boolean isOpen = DeviceHelper.getBoolForKey("switch", false);
        String host = DeviceHelper.getStringForKey("host", "");
        // 8888 is the default passed when reading the port.
        int port = DeviceHelper.getIntegerForKey("port", 8888);
        TVCommonLog.i(TAG, "isOpen : " + isOpen + " host = " + host
                + " port = " + port);
        // The network service and the image loader receive the same host and port, and nothing
        // changes unless the switch is on and the host is valid.
        if (isOpen && isValidIpHost(host)) {

            InterfaceTools.netWorkService().setHost(host);
            InterfaceTools.netWorkService().setPort(port);
            OkHttpModelLoader.setProxy(host, port);
        }
    }
}
