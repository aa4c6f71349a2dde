package com.tencent.httpproxy.vinfo;

import java.net.HttpURLConnection;
import java.net.URL;

import evrovia.CheckTimeUrl;

/**
 * The download proxy's server time check: one GET of the check time URL, run again (on Wi-Fi)
 * until one has succeeded.
 */
public class CheckTime {
    private static final CheckTime INSTANCE = new CheckTime();

    private volatile boolean isSuccess = false;

    public static CheckTime getInstance() {
        return INSTANCE;
    }

    public boolean getIsSuccess() {
        return isSuccess;
    }

    /** Blocks on the request; a 200 answer marks the check as done. */
    public void executeRequest() {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(CheckTimeUrl.getUrl()).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            isSuccess = conn.getResponseCode() == HttpURLConnection.HTTP_OK;
        } catch (Exception e) {
            isSuccess = false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
