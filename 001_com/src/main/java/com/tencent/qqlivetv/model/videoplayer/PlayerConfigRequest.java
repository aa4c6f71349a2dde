/*
 * Fetches the player's remote configuration once per process and caches the parsed values in a
 * lazily created singleton. A caller gets the instance from getInstance and calls loadConfig,
 * which posts a form request to a URL built when the class loads. It then checks the result code
 * and extracts the guid_exam list and the two watermark stretch factors. The getters return
 * whatever loadConfig stored, so before a successful load both scale factors read 0.0 and the list
 * is empty.
 */
package com.tencent.qqlivetv.model.videoplayer;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.helper.HttpHelper;
import com.lanvenex.video.logic.GlobalCompileConfig;
import com.lanvenex.video.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayerConfigRequest {
    /**
     * Built once in the static block from the request scheme, the video domain and a fixed path;
     * as a static final string it does not follow changes to those settings after class load.
     */
    private static final String requestUrl;
    /**
     * volatile is needed for the double-checked locking in getInstance, so no thread sees a partly
     * constructed object.
     */
    private static volatile PlayerConfigRequest instance = null;
    /**
     * Cleared and refilled in place on each parse attempt; getGuidExam hands out this same list
     * object, so callers see later refills.
     */
    private final ArrayList<String> guidExam = new ArrayList<>();
    private float watermarkScaleY = 0.0f;
    private float watermarkScaleX = 0.0f;

    /**
     * Set only when the watermark pair parses; once true, loadConfig returns true without touching
     * the network.
     */
    private boolean configLoaded = false;

    static {
        StringBuilder sb = new StringBuilder();
        sb.append(HttpHelper.getAPPRequestType());
        sb.append(GlobalCompileConfig.getVideoDomain());
        sb.append("/i-tvbin/cfg/get_cfg");
        requestUrl = sb.toString();
    }

    private PlayerConfigRequest() {
    }

    private static String requestConfig() {
        HashMap<String, Object> params = new HashMap();
        params.put("guid", DeviceHelper.getGUID());
        params.put("user_info", "{}");
        params.put("cfg_names", "watermark+guid_exam+copyright");
        params.put("format", "json");
        params.put("protocol_version", "1");
        params.put("version", "0");
        params.put("Q-UA", DeviceHelper.getTvAppQua(true));
        return CommonUtils.doHttpPost(requestUrl, params);
    }

    public static PlayerConfigRequest getInstance() {
        if (instance == null) {
            synchronized (PlayerConfigRequest.class) {
                if (instance == null) {
                    instance = new PlayerConfigRequest();
                }
            }
        }
        return instance;
    }

    public float getWatermarkScaleX() {
        return watermarkScaleX;
    }

    public ArrayList<String> getGuidExam() {
        return guidExam;
    }

    public float getWatermarkScaleY() {
        return watermarkScaleY;
    }

    /**
     * Returns true when the config is already cached or the watermark pair parses now. Returns
     * false on an empty response, a nonzero ret, a JSON error or a watermark array of the wrong
     * length.
     */
    public boolean loadConfig() {
        if (configLoaded) {
            return true;
        }
        boolean result = false;
        String output = requestConfig();
        if (!TextUtils.isEmpty(output)) {
            JSONObject data;
            try {
                JSONObject obj = new JSONObject(output);
                // A nonzero ret returns false before any field is touched, leaving configLoaded
                // false so the next call requests again.
                int ret = obj.getJSONObject("result").getInt("ret");
                if (ret != 0) {
                    TVCommonLog.e("PlayerConfigRequest", "PlayerConfigRequest ok but ret == " + ret);
                    return false;
                }
                data = obj.getJSONObject("data");
                // each config value is a JSON object wrapped in quotes
                String guidExamStr = data.getString("guid_exam").replace("\"{", "{").replace("}\"", "}");
                // Example: a value of {"guid":["a","b"]} fills the list with a and b. getJSONArray
                // throws when the key is missing, which lands in the catch below.
                JSONArray guidExam = new JSONObject(guidExamStr).getJSONArray("guid");
                if (guidExam != null) {
                    ArrayList arrayList = this.guidExam;
                    arrayList.clear();
                    for (int i = 0; i < guidExam.length(); i++) {
                        TVCommonLog.isDebug();
                        arrayList.add(guidExam.get(i).toString());
                    }
                }
                String waterMaskInfoStr = data.getString("watermark").replace("\"{", "{").replace("}\"", "}");
                JSONArray waterMaskInfo = new JSONObject(waterMaskInfoStr).getJSONArray("tensile");
                // A tensile array such as [1.2, 0.9] gives scaleX 1.2 and scaleY 0.9, and a
                // non-numeric entry becomes NaN through optDouble. Any other length logs and
                // leaves result false, so the request repeats on the next call.
                if (waterMaskInfo == null || waterMaskInfo.length() != 2) {
                    TVCommonLog.e("PlayerConfigRequest", "waterMaskInfo == null || waterMaskInfo.length() != 2");
                } else {
                    this.watermarkScaleX = (float) waterMaskInfo.optDouble(0);
                    this.watermarkScaleY = (float) waterMaskInfo.optDouble(1);
                    this.configLoaded = true;
                    TVCommonLog.isDebug();
                    result = true;
                }
            } catch (JSONException e) {
                TVCommonLog.e("PlayerConfigRequest", "JSONException:" + e.getMessage());
                return false;
            }
            try {
                String detect_info = data.getString("copyright").replace("\"{", "{").replace("}\"", "}");
                new JSONObject(detect_info).optString("hit");
            } catch (JSONException e) {
                TVCommonLog.e("PlayerConfigRequest", "JSONException:" + e.getMessage());
            }
        }
        return result;
    }
}
