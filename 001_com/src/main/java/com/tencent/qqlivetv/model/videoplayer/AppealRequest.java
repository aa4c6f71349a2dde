/*
 * Sends an appeal report for a video to a regional report endpoint and tells whether the server
 * accepted it. One process-wide base URL, chosen by setReportHost, is shared by every instance.
 * buildUrl appends the app version, the user's open id, a fixed tv os type, the app id and the
 * optional vid and cid. sendRequest posts to that URL and reads the JSON reply. Each URL is built
 * from the base as it stands at call time, so setReportHost must run first for the region to
 * apply.
 */
package com.tencent.qqlivetv.model.videoplayer;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.AppUtils;
import com.tencent.qmethod.pandoraex.monitor.NetHttpClientMonitor;
import com.tencent.qqlive.constants.AppConstants;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class AppealRequest {
    /**
     * Base URL with its fixed iplimit query; it is static, so a setReportHost call changes it for
     * all instances, including ones created earlier.
     */
    private static String reportUrl = "https://appeal-report-a.example/reportinfo.fcgi?iplimit=1";

    public static void setReportHost(String region) {
        String reportHost;
        // Each known region string selects one host, and an unknown region falls back to the same
        // host as the initial base URL; a null region throws NullPointerException, as any switch
        // on a null String does.
        switch (region) {
            case "sarft":
                reportHost = "appeal-report-e.example";
                break;
            case "snm":
                reportHost = "appeal-report-a.example";
                break;
            case "icntv":
                reportHost = "appeal-report-d.example";
                break;
            case "cibntv":
                reportHost = "appeal-report-b.example";
                break;
            case "cnr":
                reportHost = "appeal-report-c.example";
                break;
            default:
                reportHost = "appeal-report-a.example";
                break;
        }
        reportUrl = "https://" + reportHost + "/reportinfo.fcgi?iplimit=1";
    }

    private String vid = null;
    private String cid = null;

    public AppealRequest(String vid, String cid) {
        this.vid = vid;
        this.cid = cid;
    }

    public String buildUrl() {
        String url = reportUrl;
        url += "&version=";
        url += AppUtils.getAppVersion();
        url += "&openid=";
        url += UserAccountInfoServer.getInstance().getUserInfo().getUserOpenId();
        url += "&ostype=tv";
        url += "&appid=";
        url += AppConstants.OPEN_APP_ID;

        // Values are appended as given, without URL encoding; a null or empty vid or cid leaves
        // its parameter out, so new AppealRequest(null, "c1") adds only &cid=c1.
        if (!TextUtils.isEmpty(vid)) {
            url += "&vid=";
            url += vid;
        }
        if (!TextUtils.isEmpty(cid)) {
            url += "&cid=";
            url += cid;
        }

        return url;
    }

    /**
     * Blocks the calling thread for the network round trip. Returns true only for HTTP 200 with a
     * non-empty JSON body whose ret is 0; a 200 with an empty body falls through to the final
     * false, and a body without ret throws JSONException, which also gives false.
     */
    public boolean sendRequest() {
        String url = buildUrl();
        HttpPost post = new HttpPost(url);

        DefaultHttpClient httpClient = new DefaultHttpClient();
        try {
            HttpResponse response = NetHttpClientMonitor.execute(httpClient, post);
            int returnCode = response.getStatusLine().getStatusCode();
            if (returnCode == 200) {
                String reply = EntityUtils.toString(response.getEntity());
                if (!TextUtils.isEmpty(reply)) {
                    try {
                        JSONObject jsonObject = new JSONObject(reply);
                        int ret = jsonObject.getInt("ret");
                        if (ret != 0) {
                            TVCommonLog.e("AppealRequest", "AppealRequest ret == " + ret);
                            return false;
                        }
                        return true;
                    } catch (JSONException e) {
                        TVCommonLog.e("AppealRequest", e.getMessage());
                        return false;
                    }

                }
            } else {
                TVCommonLog.e("AppealRequest", "returnCode: " + returnCode);
                return false;
            }
        } catch (ClientProtocolException e) {
            TVCommonLog.e("AppealRequest", "ClientProtocolException:" + e.getMessage());
            return false;
        } catch (UnsupportedEncodingException e) {
            TVCommonLog.e("AppealRequest", "UnsupportedEncodingException:" + e.getMessage());
            return false;
        } catch (IOException e) {
            TVCommonLog.e("AppealRequest", "UnsupportedEncodingException:" + e.getMessage());
            return false;
        } catch (Exception e) {
            TVCommonLog.e("AppealRequest", e.getMessage());
            return false;

        } finally {
            // Each call owns a fresh client, so shutting its connection manager here, on every
            // path, releases the connection it opened.
            httpClient.getConnectionManager().shutdown();
        }

        return false;
    }
}
