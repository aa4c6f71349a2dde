/*
 * Opens an HttpURLConnection for a URL, casting it to HttpsURLConnection when the scheme is https
 * in any letter case. Any exception, including a null URL or a connection of another type, is
 * printed and yields null, so callers must check the result.
 */
package com.lanvenex.video.evvivo;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

public class CommonUtils {

    public static HttpURLConnection getCommonHttpsConn(URL url) {
        HttpURLConnection conn = null;
        try {
            String protocol = url.getProtocol();
            if (protocol.toLowerCase(Locale.getDefault()).equals("https")) {
                HttpsURLConnection https = (HttpsURLConnection) url.openConnection();
                conn = https;
            } else {
                conn = (HttpURLConnection) url.openConnection();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return conn;
    }
}
