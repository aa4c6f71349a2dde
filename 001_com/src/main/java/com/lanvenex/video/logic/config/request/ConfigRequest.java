/*
 * Fetches named configuration entries from the server and returns the "data" object of the JSON
 * reply. The URL carries fixed query fields plus the device GUID and Q-UA. buildPostParams puts
 * the requested names into a "cfg_names" parameter and adds it both to the post body and to the
 * plain parameters. For a successful reply, parse first passes the root object to
 * parseExperimentIds, which registers any experiment ids with ConfigManager, and then returns the
 * data. Empty input, unreadable input and a non-zero "ret" all yield null.
 */
package com.lanvenex.video.logic.config.request;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.helper.HttpHelper;
import com.lanvenex.video.logic.GlobalCompileConfig;
import com.lanvenex.video.logic.account.AccountWrapper;
import com.lanvenex.video.logic.config.ConfigManager;
import com.tencent.qqlivetv.modules.ott.network.TVAuthFailureError;
import com.tencent.qqlivetv.modules.ott.network.TVCommRequest;
import com.tencent.qqlivetv.tvnetwork.export.model.CgiAccessQualityData;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 从server获取配置信息
 */
public class ConfigRequest extends TVCommRequest<JSONObject> {
    /**
     * These are the config names to request; a null or empty list sends an empty cfg_names value.
     */
    private final List<String> keys;

    public ConfigRequest(List<String> keys) {
        this.keys = keys;

        setRequestMode(3);
        setMethod(1);
    }

    @Override
    public String makeRequestUrl() {
        // Starts with the scheme from HttpHelper followed by the video domain; the path and query
        // fields are appended below.
        StringBuilder url = new StringBuilder(HttpHelper.getAPPRequestType()).append(GlobalCompileConfig.getVideoDomain());
        url.append("/i-tvbin/cfg/get_cfg")
        .append("?version=").append("0")
        .append("&need_client_ip=").append("1")
        .append("&need_server_time=").append("1")
        .append("&protocol_version=").append("1")
        .append("&format=").append("json")
        .append("&guid=").append(DeviceHelper.getGUID())
        .append("&Q-UA=").append(DeviceHelper.getTvAppQua(true));
        return url.toString();
    }

    @Override
    public JSONObject parse(String jsonStr) throws JSONException {
        // Any exception, including a missing "result" object or "ret" field, is swallowed, so
        // callers get null instead of an error.
        try {
            if (!android.text.TextUtils.isEmpty(jsonStr)) {
                JSONObject jsonObj = new JSONObject(jsonStr);
                JSONObject resultObj = jsonObj.getJSONObject("result");
                // Experiment ids are recorded only for successful replies and before the data is
                // read, so a reply with ret 0 but no "data" still records them and returns null.
                if (0 == resultObj.getInt("ret")) {
                    parseExperimentIds(jsonObj);
                    return jsonObj.optJSONObject("data");
                }
            }
        } catch (Throwable e) {
            //do nothing
        }

        return null;
    }

    @Override
    public String escapeQZOutputJson(String input) {
        // Returns the response text unchanged, so parse receives the raw body.
        return input;
    }

    @Override
    protected Map<String, String> getPostParams() throws TVAuthFailureError {
        // The parent's parameters are kept and the config fields are added on top; a null parent
        // map is replaced by an empty one.
        Map<String, String> params = super.getPostParams();
        if (params == null) {
            params = new HashMap<>();
        }

        return buildPostParams(params);
    }

    @Override
    public String getCommonCookie() {
        return AccountWrapper.getCommonCookie(false);
    }

    @Override
    public Map<String, String> getParams() throws TVAuthFailureError {
        Map<String, String> params = super.getParams();
        if (params == null) {
            params = new HashMap<>();
        }
        return buildPostParams(params);
    }

    /**
     * Joins the keys with "+": [a, b, c] gives "a+b+c" and a single key gives just that key.
     * protocol_version and format repeat values already present in the URL query.
     */
    private Map<String, String> buildPostParams(Map<String, String> params) {
        StringBuilder keysStr = new StringBuilder("");
        if (keys != null && !keys.isEmpty()) {
            for (int i = 0; i < keys.size(); i++) {
                if (i == keys.size() - 1) {
                    keysStr.append(keys.get(i));
                } else {
                    keysStr.append(keys.get(i)).append("+");
                }
            }
        }
        params.put("cfg_names", keysStr.toString());
        params.put("protocol_version", "1");
        params.put("format", "json");
        return params;
    }

    private void parseExperimentIds(JSONObject rootObj) {
        try {
            // A reply without "extra_info" throws here and is only logged, so no ids are added.
            // Each child object of extra_info contributes its non-empty "experiment_id"; children
            // that are not objects are skipped.
            JSONObject extraObj = rootObj.getJSONObject("extra_info");
            Iterator<String> keys = extraObj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                JSONObject obj = extraObj.optJSONObject(key);
                if (obj == null) {
                    continue;
                }

                String expriementId = obj.optString("experiment_id", "");
                if (!TextUtils.isEmpty(expriementId)) {
                    ConfigManager.getInstance().addToConfigExperimentIds(expriementId);
                }
            }
        } catch (JSONException ignore) {
            TVCommonLog.e("ConfigRequest", "parseExperiementIds ", ignore);
        }
    }

    @Override
    public void reportCgiAccessQuality(String uri, String network, String errorCode, CgiAccessQualityData cgiAccessQualityData) {

    }

    @Override
    public String getRequstName() {
        return "get_configs";
    }
}
