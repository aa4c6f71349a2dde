/*
 * Thread that sends one ping request and then persists cookies if it worked. It URL-encodes the
 * user data and appends it to the given url as a data parameter. It then connects with ten-second
 * timeouts and counts any status from 1 to 399 as success. ConnectionReporter wraps the request
 * and gets any exception it throws.
 */
package com.tencent.tads.utility;

import android.content.Context;
import android.os.Build;

import com.tencent.ads.utility.ConnectionReporter;
import com.tencent.ads.utility.Utils;
import com.tencent.adcore.network.AdInternetService;
import com.tencent.adcore.service.AdCookieManager;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.adcore.utility.IoUtils;

import java.net.HttpURLConnection;
import java.net.URLEncoder;

final class SplashPingTask extends Thread {
    final String url;
    final Context context;

    SplashPingTask(final String url, final Context context) {
        super();
        this.url = url;
        this.context = context;
    }

    @Override
    public void run() {
        AdLogger.debug("TadUtil", "splashPing run");
        HttpURLConnection connection = null;
        boolean succeed = false;
        String data = AdCoreUtils.getUserData(null);
        try {
            // 首先做urlencode，再做去+处理
            data = URLEncoder.encode(data, "UTF-8");
            // URLEncoder turns spaces into '+', so "a b" becomes "a+b" and then "a%20b"; a literal
            // '+' was already encoded as %2B, so no real plus is lost.
            data = data.replace("+", "%20");
        } catch (Throwable t) {
            AdLogger.error("TadUtil", "splashPing data error.", t);
        }
        ConnectionReporter reporter = null;
        String urlString = null;
        try {
            AdLogger.debug("TadUtil", "splashPing, url: " + url + "&data=" + data);
            // The data is joined with '&', so it is added as another query parameter after
            // whatever the url already holds.
            urlString = url + "&data=" + data;
            connection = AdInternetService.openConnection(urlString);
            reporter = new ConnectionReporter(connection);
            reporter.start();
            connection.setInstanceFollowRedirects(true);
            connection.setConnectTimeout(10 * 1000);
            connection.setReadTimeout(10 * 1000);
            connection.connect();
            int response = connection.getResponseCode();
            reporter.stop();
            AdLogger.debug("TadUtil", "splashPing response:" + response);
            // A 302 counts as success and a 404 does not; a -1 from a response that is not valid
            // HTTP also fails.
            succeed = response > 0 && response < 400;
        } catch (Exception e) {
            Utils.reportUrlConnectException(connection, e, urlString);
            if (reporter != null) {
                reporter.reportError(e);
            }
            AdLogger.error("TadUtil", "splashPing error.", e);
        } finally {
            // This disconnect runs on both the success and the exception path, and also when the
            // connection is still null.
            IoUtils.disconnectCaptureError(connection);
        }

        // Cookies are only persisted after a successful response, and only when a context was
        // given.
        if (!succeed || context == null) {
            return;
        }

        AdLogger.debug("TadUtil", "splashPing success!");
        if (Build.VERSION.SDK_INT >= 9) {
            AdCookieManager.getInstance().persistCookies();
        }
    }
}
