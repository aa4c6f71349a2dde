/*
 * Looks up the client IP through a config POST request. getClientIp returns the cached value
 * unless it is empty or refresh is requested. In that case it reports a stat event, runs
 * requestConfig on an IO thread and returns the value stored under "client_ip" right away, so a
 * fresh IP only appears on a later call. The background task reads data.need_client_ip from the
 * response, then updates the cache and the stored key.
 */
package app.util;

import android.text.TextUtils;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.helper.HttpHelper;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.GlobalCompileConfig;
import com.lanvenex.video.logic.stat.StatHelper;
import com.lanvenex.video.util.CommonUtils;
import com.lanvenex.video.util.ThreadPoolUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class IpConfigFetcher {
    private static final String configUrl = HttpHelper.getAPPRequestType() +
            GlobalCompileConfig.getVideoDomain() + "/i-tvbin/cfg/get_cfg?";
    /**
     * volatile because the IO thread writes this field while callers on other threads read it.
     */
    public static volatile String clientIp = "";

    public static String getClientIp(boolean refresh) {
        if (!TextUtils.isEmpty(clientIp) && !refresh) {
            return clientIp;
        }
        StatHelper.reportEagleEye(ApplicationConfig.getAppContext(), 3, "Getcfg", 6, 0, "req=IpUtils&refresh=" + refresh);
        ThreadPoolUtils.execIo(new Runnable() {
            @Override
            public void run() {
                String result = requestConfig();
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject json = new JSONObject(result);
                        json = json.getJSONObject("data");
                        // getJSONObject and getString throw JSONException when data or the key is
                        // missing. The exception is caught below, and the cache keeps its old
                        // value.
                        String client_ip_str = json.getString("need_client_ip");
                        if (!TextUtils.isEmpty(client_ip_str)) {
                            TVCommonLog.isDebug();
                            clientIp = client_ip_str;
                            TvBaseHelper.setStringForKey("client_ip", clientIp);
                        }
                    } catch (JSONException e1) {
                        TVCommonLog.e("IpUtils", "JSONException:" + e1.getMessage());
                    }
                }
            }
        });
        return DeviceHelper.getStringForKey("client_ip", "");
    }

    public static String requestConfig() {
        HashMap<String, Object> params = new HashMap();
        params.put("guid", DeviceHelper.getGUID());
        params.put("user_info", "{}");
        params.put("cfg_names", "not_cfg_service");
        params.put("format", "json");
        params.put("protocol_version", "1");
        params.put("version", "0");
        params.put("Q-UA", DeviceHelper.getTvAppQua(true));
        // Asks the server to include the client IP, which getClientIp reads back from
        // data.need_client_ip.
        params.put("need_client_ip", "1");
        return CommonUtils.doHttpPost(configUrl, params);
    }
}
