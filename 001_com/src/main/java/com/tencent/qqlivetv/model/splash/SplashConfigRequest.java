package com.tencent.qqlivetv.model.splash;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlivetv.model.BaseTvRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.cover.SplashCover;
import cgi.urls.CgiUrls;

/**
 * The splash cover request as this package's SplashManager reads it: the same URL and reply as
 * SplashCoverRequest, with each item read into this package's SplashCover and the list handed on
 * as a SplashConfig.
 */
public class SplashConfigRequest extends BaseTvRequest<SplashConfig> {

    @Override
    public String makeRequestUrl() {
        return CgiUrls.splashScreenDefaultUrl + "format=json" + "&" + TenVideoGlobal.getCommonUrlSuffix();
    }

    @Override
    public SplashConfig parse(String responseString) throws JSONException {
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }
        JSONObject rootObject = new JSONObject(responseString);
        JSONObject resultObject = rootObject.optJSONObject("result");
        if (resultObject == null) {
            return null;
        }
        int ret = resultObject.optInt("ret");
        if (ret != 0) {
            mReturnCode = ret;
            TVCommonLog.e("SplashConfigRequest", "SplashConfigRequest: server has some error, errcode=" + ret);
            return null;
        }
        JSONObject dataObject = rootObject.optJSONObject("data");
        JSONArray itemJsonArray = dataObject == null ? null : dataObject.optJSONArray("items");
        ArrayList<SplashCover> covers = new ArrayList<>();
        for (int index = 0; itemJsonArray != null && index < itemJsonArray.length(); index++) {
            JSONObject itemObject = itemJsonArray.optJSONObject(index);
            covers.add(new SplashCover(itemObject.optInt("id"), itemObject.optInt("type"), itemObject.optString("url"),
                    itemObject.optString("start_date"), itemObject.optString("end_date"),
                    itemObject.optString("start_time"), itemObject.optString("end_time"),
                    itemObject.optInt("min_show_time"), itemObject.optInt("max_show_time"),
                    itemObject.optLong("timestamp"), itemObject.optInt("show_mode")));
        }
        SplashConfig config = new SplashConfig();
        config.setCovers(covers);
        return config;
    }

    @Override
    public String getRequstName() {
        return "request_splash_cover";
    }
}
