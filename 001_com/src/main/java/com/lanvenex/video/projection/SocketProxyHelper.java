/*
 * Builds an optional SOCKS proxy from a system property, which is read by reflection on the hidden
 * android.os.SystemProperties class. buildSocksProxy returns null unless the value has the form
 * host:port with a positive port.
 */
package com.lanvenex.video.projection;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.lanvenex.icbase.log.ICLog;
import com.tencent.qmethod.pandoraex.monitor.ReflectMonitor;

import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.Proxy;

public class SocketProxyHelper {
    @SuppressLint("PrivateApi")
    private static String getSystemProperty(String key, String defaultValue) {
        // Returns defaultValue when any reflection step throws. The call goes through
        // ReflectMonitor.invoke rather than directly through Method.invoke.
        String value = defaultValue;
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getDeclaredMethod("get", String.class);
            if (!method.isAccessible()) {
                method.setAccessible(true);
            }
            value = (String) ReflectMonitor.invoke(method, null, new Object[]{key});
        } catch (Exception e) {
            ICLog.e("ICAgentWssSocketProxyHelper", "get " + key + " error : " + e);
        }
        return value;
    }

    public static Proxy buildSocksProxy() {
        Proxy result = null;
        String proxyHost = getSystemProperty("ktcp_socket_proxy", null);
        ICLog.e("ICAgentWssSocketProxyHelper", "Proxy host:" + proxyHost);
        if (!TextUtils.isEmpty(proxyHost)) {
            String[] array = proxyHost.split(":");
            if (array.length == 2) {
                int port = 0;
                try {
                    port = Integer.parseInt(array[1]);
                } catch (NumberFormatException e) {
                    ICLog.e("ICAgentWssSocketProxyHelper", "getSocketProxy error: " + e);
                }
                // An unparsable port stays 0, so it is rejected here along with negative ports.
                if (port > 0) {
                    result = new Proxy(Proxy.Type.SOCKS,
                            new InetSocketAddress(array[0], port));
                    ICLog.e("ICAgentWssSocketProxyHelper", "proxy: " + result);
                }
            }
        }
        return result;
    }
}
