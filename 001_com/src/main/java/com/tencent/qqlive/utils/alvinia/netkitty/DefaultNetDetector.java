/*
 * Runs a detection for a request. Type 0 requests go through the ping-based PingDetector, and the
 * JVM's HTTP or HTTPS proxy host system property is then recorded on the result. Any other type
 * gets back a fresh NetStatus with succ false.
 */
package com.tencent.qqlive.utils.alvinia.netkitty;

import android.text.TextUtils;

import java.util.Properties;

public class DefaultNetDetector implements NetDetector {

    public DefaultNetDetector() {

    }

    private NetStatus detectWithProxy(DetRequest request) throws NetKittyError {
        NetStatus mNetStatus = PingDetector.detect(request.getHost2(), request);
        if(null != mNetStatus ) {
            Properties props = System.getProperties();
            if(null != props) {
                String httpProxy = (String) props.get("http.proxyHost");
                String httpsProxy = (String) props.get("https.proxyHost");
                // The HTTP proxy host wins when it is non-empty; otherwise the HTTPS value is
                // stored, which may be null.
                mNetStatus.proxy = TextUtils.isEmpty(httpProxy) ? (httpsProxy) : httpProxy;
            }
        }
        return mNetStatus;
    }

    @Override
    public NetStatus detect(DetRequest request) throws NetKittyError {
        NetStatus netStatus = new NetStatus();

            if(request.getType() == 0) {
                netStatus = detectWithProxy(request);
            }

        return netStatus;
    }
}
