/*
 * Holds one HTTP report (url, optional body, gzip flag, failure count) and converts it to and from
 * a JSON string that serves as a storage key. toJsonString writes only url, body and gzip, and
 * fromJson rebuilds those fields with failedCount at zero for the caller to set.
 */
package com.tencent.adcore.report;

import android.text.TextUtils;

import com.tencent.adcore.utility.AdLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportEvent {
    public String body;
    public boolean gzip;
    public int failedCount;

    public String getUrl() {
        return url;
    }

    public String url;

    public ReportEvent(String url) {
        this(url, 0);
    }

    public ReportEvent(String url, int failedCount) {
        this.url = url;
        this.failedCount = failedCount;
    }

    /**
     * An empty url or body is left out and gzip is written as 1 or 0, so url "u" with no body
     * gives {"url":"u","gzip":0}; a JSON error yields an empty string.
     */
    public String toJsonString() {
        JSONObject jsonObject = new JSONObject();
        try {
            if (!TextUtils.isEmpty(this.url)) {
                jsonObject.put("url", this.url);
            }
            if (!TextUtils.isEmpty(this.body)) {
                jsonObject.put("body", this.body);
            }

            if (gzip) {
                jsonObject.put("gzip", 1);
            } else {
                jsonObject.put("gzip", 0);
            }
        } catch (JSONException e) {
            return "";
        }

        return jsonObject.toString();
    }

    public static ReportEvent fromJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        try {
            JSONObject jsonObject = new JSONObject(json);
            // Without a url key there is nothing to send, so null is returned, as it is for empty
            // or malformed input.
            if (!jsonObject.has("url")) {
                return null;
            }

            String url = jsonObject.getString("url");
            ReportEvent event = new ReportEvent(url);

            if (jsonObject.has("body")) {
                event.body = jsonObject.getString("body");
            }

            if (jsonObject.has("gzip")) {
                event.gzip = jsonObject.getInt("gzip") == 1;
            }

            return event;
        } catch (Throwable e) {
            AdLogger.error(e.getLocalizedMessage());
        }

        return null;
    }
}
