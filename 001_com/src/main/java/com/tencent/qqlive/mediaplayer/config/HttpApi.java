package com.tencent.qqlive.mediaplayer.config;

import com.tencent.qqlive.mediaplayer.report.HttpReporter;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches small texts (configs, logo scripts) over HTTP; null when the fetch fails.
 */
public class HttpApi {
    private static final int TIMEOUT_MS = 10000;

    /** Fetches a text, reporting a failure under the given module id. */
    public static String fetchTextFromUrl(int moduleId, String url) {
        try {
            return fetch(url);
        } catch (Exception e) {
            HttpReporter.reportException(moduleId, url, e, false, 0);
            return null;
        }
    }

    public static String fetchOnlyTextFromUrl(String url) {
        try {
            return fetch(url);
        } catch (Exception e) {
            return null;
        }
    }

    private static String fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new java.io.IOException("HTTP " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                return out.toString("UTF-8");
            }
        } finally {
            connection.disconnect();
        }
    }
}
