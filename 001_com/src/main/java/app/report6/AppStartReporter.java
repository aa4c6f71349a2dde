/*
 * Reports app start-up information by building a register_apk_info request from the message
 * channel's domain, the device guid and the global query string, sending it as an HTTP GET through
 * the IO thread pool, and logging success when the JSON reply's result.ret is 0. httpGet is the
 * transport: it returns the response body or an empty string, and reportAppInfo treats an empty
 * string as no reply.
 */
package app.report6;

import android.content.Context;
import android.text.TextUtils;

import com.lanvenex.video.helper.HttpHelper;
import com.lanvenex.video.util.CommonUtils;
import com.lanvenex.video.util.ThreadPoolUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.PushLog;
import app.msg.MsgChannelConfig;
import com.lanvenex.msg.lib.item.GlobalInfo;
import com.lanvenex.msg.lib.utils.PluginAppUtils2;

/**
 * 已废弃
 */
@Deprecated
public class AppStartReporter {

    /**
     * Joins the body's lines with no separators between them; a non-200 status or any exception,
     * including a malformed URL, yields an empty string instead of an error.
     */
    public static String httpGet(String url) {
        StringBuffer sb = new StringBuffer();
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            conn = CommonUtils.getCommonHttpsConn(new URL(url));
            conn.setDoInput(true);
            conn.setConnectTimeout(10000);
            conn.setRequestMethod("GET");

            conn.setRequestProperty("accept", "*/*");
            // getResponseCode() already opens the connection and reads the status line, so the
            // later connect() call has no further effect.
            int statusCode = conn.getResponseCode();
            conn.connect();
            if (statusCode == 200) {
                is = conn.getInputStream();
                BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                String temp = null;
                while ((temp = br.readLine()) != null) {
                    sb.append(temp);
                }
            }
        } catch (Exception e) {
            PushLog.logDebug("AppStartReport", "Exception: " + e.getMessage());
        } finally {
            // Cleanup sits in finally so the stream and connection are released on both the
            // success and the exception paths.
            if (is != null) {
                try {
                    // 关闭流
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                // 断开连接，释放资源
                conn.disconnect();
            }
        }
        return sb.toString();
    }

    public static void reportAppInfo(final Context context) {
        // The request runs off the calling thread, so reportAppInfo returns before any reply
        // arrives.
        ThreadPoolUtils.execIo(new Runnable() {
            @Override
            public void run() {
                String url = new StringBuilder(
                        HttpHelper.getAPPRequestType() + MsgChannelConfig.getInstance(context).getDomain())
                        .append("/i-tvbin/user_info/register_apk_info?").append("format=json")
                        .append("&guid=" + PluginAppUtils2.getGuid(context))
                        .append("&Q-UA=" + GlobalInfo.getQueryString())
                        .append("&PR=MSGCENTER")
                        .toString();

                String strResult = httpGet(url);
                PushLog.logDebug("AppStartReport", "reportAppInfo, requestUrl: " + strResult);
                // A reply without a result object or ret field throws JSONException, which is only
                // logged; a non-zero ret is silent.
                if (!TextUtils.isEmpty(strResult)) {
                    try {
                        JSONObject json = new JSONObject(strResult);

                        JSONObject result = json.getJSONObject("result");
                        int ret = result.getInt("ret");
                        if (ret == 0) {
                            PushLog.logDebug("AppStartReport", "reportAppInfo, report success.");
                        }
                    } catch (JSONException e) {
                        PushLog.logError("AppStartReport", "Exception: " + e.getMessage());
                    }
                }
            }
        });
    }

}
