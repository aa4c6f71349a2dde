package com.tencent.start.api.cloud;

import com.tencent.start.common.utils.HttpUrlConnectionUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The START cloud's config call that STARTCertificate makes before its report: the config of a
 * business type for a supplier, fetched from the given host.
 */
public class CertCloudAPI {

    private static final String CONFIG_PATH = "/config/get";

    /**
     * Posts the business type, the three filters and the supplier id as JSON to the host's config
     * path; the answer's text, or "" when there is none.
     */
    public String getCfgString(String host, String bizType, String gameId, String channel,
            String version, String supplyId) {
        JSONObject request = new JSONObject();
        try {
            request.put("biz_type", bizType);
            request.put("game_id", gameId);
            request.put("channel", channel);
            request.put("version", version);
            request.put("supply_id", supplyId);
        } catch (JSONException e) {
            return "";
        }
        return HttpUrlConnectionUtil.post(host + CONFIG_PATH, request.toString());
    }
}
