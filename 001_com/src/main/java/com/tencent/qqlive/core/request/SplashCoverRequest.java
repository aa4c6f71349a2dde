/*
 * Fetches the splash cover list as JSON and turns each listed item into a `SplashCover`.
 * `makeRequestUrl` asks for format=json plus the common URL suffix. `parse` checks result.ret
 * first: a nonzero code is stored in `mReturnCode` and gives null. Otherwise it builds a
 * `SplashCoverResponse` whose list holds one `SplashCover` per array entry, in array order.
 */
package com.tencent.qqlive.core.request;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlivetv.model.BaseTvRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.splash.SplashCoverResponse;

import cgi.urls.CgiUrls;

import model.SplashCover;

public class SplashCoverRequest extends BaseTvRequest<SplashCoverResponse> {

    public SplashCoverRequest() {}

    public SplashCoverRequest(String s) {}

    @Override
    public String makeRequestUrl() {
        // "format=json" follows `splashScreenDefaultUrl` directly, so that URL must end in "?" or
        // "&", giving "<base>format=json&<suffix>".
        StringBuilder url = new StringBuilder(CgiUrls.splashScreenDefaultUrl)
                .append("format=json")
                .append("&")
                .append(TenVideoGlobal.getCommonUrlSuffix());
        TVCommonLog.isDebug();
        return url.toString();
    }

    @Override
    public SplashCoverResponse parse(String responseString) throws JSONException {
        TVCommonLog.isDebug();
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }
        JSONObject rootObject = new JSONObject(responseString);
        JSONObject resultObj = rootObject.optJSONObject("result");
        // A reply without a "result" object gives no response. A missing "ret" reads as 0, which
        // counts as success.
        if (resultObj == null) {
            return null;
        }
        int ret = resultObj.optInt("ret");
        if (ret != 0) {
            // The code is kept in the inherited `mReturnCode` because the method itself only
            // returns null.
            mReturnCode = ret;
            TVCommonLog.e("SplashCoverRequest", "SplashCoverRequest: server has some error, errcode=" + ret);
            return null;
        }
        JSONObject dataObject = rootObject.optJSONObject("data");
        SplashCoverResponse resopnse = new SplashCoverResponse();
        // A missing "data" or "items", like an empty array, gives a response with an empty list.
        JSONArray itemJsonArray = dataObject == null ? null : dataObject.optJSONArray("items");
        int length = itemJsonArray == null ? 0 : itemJsonArray.length();
        ArrayList<SplashCover> splashCandidates = new ArrayList<>();
        if (length > 0) {
            for (int index = 0; index < length; index++) {
                // Every field uses an opt getter, so missing keys become 0, 0L or "" instead of
                // throwing; e.g. {"id":7,"url":"u"} yields a cover with id 7, url "u", type 0 and
                // empty dates and times.
                JSONObject itemObject = itemJsonArray.optJSONObject(index);
                int id = itemObject.optInt("id");
                int fileType = itemObject.optInt("type");
                String url = itemObject.optString("url");
                String startDate = itemObject.optString("start_date");
                String endDate = itemObject.optString("end_date");
                String startTime = itemObject.optString("start_time");
                String endTime = itemObject.optString("end_time");
                int minShowTime = itemObject.optInt("min_show_time");
                int maxShowTime = itemObject.optInt("max_show_time");
                long timestamp = itemObject.optLong("timestamp");
                int showMode = itemObject.optInt("show_mode");
                splashCandidates.add(new SplashCover(id, fileType, url, startDate, endDate, startTime, endTime,
                        minShowTime, maxShowTime, timestamp, showMode));
            }
        } else {
            // This branch covers length 0, whether the array is missing or empty.
            TVCommonLog.i("SplashCoverRequest", "SplashCoverRequest: items is null");
        }
        // The list is set even when empty, so a successful reply with no items still returns a
        // non-null response.
        resopnse.setCovers(splashCandidates);
        return resopnse;
    }


    @Override
    public String getRequstName() {
        return "request_splash_cover";
    }
}
