/*
 * Builds the time-check request URL and turns its JSON reply into a ServerTimeInfo.
 * buildRequestUrl assembles the query string that TimeCheckRequestHandler later fetches.
 * parseServerTime reads the reply's data object and calls parseIpDetail for both the ipdetail and
 * extraipdetail objects.
 */
package app.evratro;

import android.text.TextUtils;

import com.lanvenex.lib.renbelix.IPDetail;
import com.lanvenex.lib.renbelix.ServerTimeInfo;
import com.lanvenex.lib.renbelix.util.RenbeLixLog;

import java.util.Map;

import org.json.JSONObject;

public class RenbeLixParser {
    /**
     * Query parts go in a fixed order: the ipdetail pair, then request, then each extra entry.
     * isFirst records whether a '?' is already written, so each later part knows whether to prefix
     * '&'.
     */
    public static String buildRequestUrl(String domain, String request, String ipdetail, String extraipdetail, Map<String, String> extra) {
        StringBuilder sb = new StringBuilder();

        if (TextUtils.isEmpty(domain)) {
            RenbeLixLog.warn("Time Align domain hide not set !");
            domain = "time.service.example";
        }

        sb.append(String.format("https://%s/i-tvbin/sys/check_sys_info", domain));

        boolean isFirst = true;
        // Both ipdetail keys are written together if either one is non-empty; e.g. ipdetail "a"
        // and extraipdetail "b" give ?ipdetail=a&extraipdetail=b.
        if (!TextUtils.isEmpty(ipdetail) || !TextUtils.isEmpty(extraipdetail)) {
            sb.append(String.format("?ipdetail=%s&extraipdetail=%s", ipdetail, extraipdetail));
            isFirst = false;
        }

        if (!TextUtils.isEmpty(request)) {
            sb.append(isFirst ? "?" : "&").append(request);
            isFirst = false;
        }
        // With no earlier parameters a bare '?' is added, so the extra loop can spot the trailing
        // '?' and leave out the '&'. E.g. only extra {k=v} yields check_sys_info?k=v, and no
        // parameters at all leave a trailing '?'.
        if (isFirst) {
            sb.append("?");
        }

        if (extra != null && !extra.isEmpty()) {     // 自定义参数
            for (Map.Entry<String, String> entry : extra.entrySet()) {
                // Entries with an empty key or an empty value are skipped without notice.
                if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                    sb.append(sb.toString().endsWith("?") ? "" : "&").append(entry.getKey()).append("=").append(entry.getValue());
                }
            }
        }
        RenbeLixLog.debug("request url = " + sb.toString());
        return sb.toString();
    }

    private static IPDetail parseIpDetail(JSONObject jsonObject) {
        // A missing detail stays null, as WanIpInfoManager.fetchIpDetailInfo expects.
        if (jsonObject == null) {
            return null;
        }
        IPDetail detail = new IPDetail();
        detail.startPort = jsonObject.optString("backbone");
        detail.path = jsonObject.optString("city");
        detail.endPort = jsonObject.optString("country");
        detail.host = jsonObject.optString("ip");
        detail.protocol = jsonObject.optString("province");
        detail.query = jsonObject.optString("town");
        return detail;
    }

    /**
     * Returns null for empty input or for a reply without a data key. Throws if the text is not
     * valid JSON or if its data member is not an object. server_time is multiplied by 1000, so 5
     * becomes 5000 (seconds to milliseconds), and a missing value gives 0.
     */
    public static ServerTimeInfo parseServerTime(String data) throws Exception {
        if (TextUtils.isEmpty(data)) {
            return null;
        }

        JSONObject jsonObject = new JSONObject(data);
        if (!jsonObject.has("data")) {
            return null;
        }
        RenbeLixLog.debug("parse " + (jsonObject != null ? jsonObject.toString() : null));
        JSONObject mainData = jsonObject.getJSONObject("data");
        ServerTimeInfo serverTimeInfo = new ServerTimeInfo();
        serverTimeInfo.clientIp = mainData.optString("client_ip");
        serverTimeInfo.randomKey = mainData.optString("rand_key");
        serverTimeInfo.serverTime = mainData.optLong("server_time") * 1000;
        serverTimeInfo.ipDetail = parseIpDetail(mainData.optJSONObject("ipdetail"));
        serverTimeInfo.extraIpDetail = parseIpDetail(mainData.optJSONObject("extraipdetail"));
        serverTimeInfo.areaId = mainData.optString("area_id", "");
        return serverTimeInfo;
    }
}
