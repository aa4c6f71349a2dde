/*
 * Checks the current guid against a caller-given URL and maps the JSON reply to a `GuidPayload` by
 * result code. A code of 0 fills the guid-change flag, the heartbeat interval and the uuid. A code
 * of 201 fills only the validity-check fields through `parseSafeCheck`, and any other code returns
 * null.
 */
package com.tencent.qqlive.core.request;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.model.BaseTvRequest;

import app.guid.GuidPayload;

import org.json.JSONException;
import org.json.JSONObject;

public class TvGuidRequestCheck extends BaseTvRequest<GuidPayload> {

    private String mRequestUrl;

    public TvGuidRequestCheck(String url) {
        mRequestUrl = url;
    }

    @Override
    public String makeRequestUrl() {
        return mRequestUrl;
    }

    @Override
    public GuidPayload parse(String responseString) throws JSONException {
        TVCommonLog.i("TvGuidRequestCheck", "responseString:" + responseString);
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }
        GuidPayload data = null;
        JSONObject outer = new JSONObject(responseString);
        // "result" and "ret" are required, and so is "data" in both handled branches; if one is
        // missing, `JSONException` is thrown out of `parse`.
        JSONObject result = outer.getJSONObject("result");
        int ret = result.getInt("ret");
        if (ret == 0) {
            data = new GuidPayload();
            JSONObject response = outer.getJSONObject("data");
            data.guidNeedChangeFlag = response.optInt("is_need_to_change_guid");
            data.guidHeartbeatInterval = response.optInt("time_interval");
            data.uuid = response.optString("uuid");
        } else if (201 == result.getInt("ret")) { //如果是201 要处理返回结果中的合法性校验
            data = new GuidPayload();
            JSONObject response = outer.getJSONObject("data");
            // A missing "validity_check" object gives null here, which leaves the payload's check
            // fields untouched.
            parseSafeCheck(data, response.optJSONObject("validity_check"));
        }

        return data;
    }

    @Override
    public String getRequstName() {
        return "TvGuidRequestCheck";
    }


    /**
     * Copies the three validity fields from the check object, with the defaults false, -1 and ""
     * for missing keys, e.g. {"is_not_valid":true} sets notValid true, hitType -1 and hitTips "".
     */
    private void parseSafeCheck(GuidPayload payload, JSONObject safeCheckObj) {
        if (safeCheckObj == null) {
            return;
        }
        boolean isNotValid = safeCheckObj.optBoolean("is_not_valid", false);
        int hitType = safeCheckObj.optInt("hit_type", -1);
        String hitTips = safeCheckObj.optString("hit_tips", "");

        payload.notValid = isNotValid;
        payload.hitType = hitType;
        payload.hitTips = hitTips;
    }
}
