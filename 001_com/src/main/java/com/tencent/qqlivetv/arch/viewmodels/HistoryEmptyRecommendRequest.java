/*
 * Requests a recommend list from the follow-empty recommend URL for a given type. makeRequestUrl
 * builds the query from that type. parse turns the JSON reply into a RecommendResult: page info
 * from the "result" object, then a titled group of recommends from "data". requestType is used
 * both in the URL and when each recommend is parsed.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlivetv.model.BaseTvRequest;
import com.tencent.qqlivetv.model.cloud.CloudDataWrapper;
import com.tencent.qqlivetv.model.cloud.RecommendInfo;
import com.tencent.qqlivetv.model.cloud.RecommendResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryEmptyRecommendRequest extends BaseTvRequest<RecommendResult> {
    private static final String TAG = "HistoryEmptyRecommendRequest";

    private final int requestType;

    public HistoryEmptyRecommendRequest(int requestType) {
        this.requestType = requestType;
    }

    @Override
    public RecommendResult parse(String data) throws JSONException {
        // Empty input and a missing "result" object both give null; malformed JSON throws from the
        // JSONObject constructor.
        if (TextUtils.isEmpty(data)) {
            TVCommonLog.e(TAG, "onResponse null");
            return null;
        }

        JSONObject root = new JSONObject(data);
        JSONObject result = root.optJSONObject("result");
        if (result == null) {
            TVCommonLog.e(TAG, "parse result is null!");
            return null;
        }

        RecommendResult recommendResult = new RecommendResult();

        RecommendResult.PageInfo pageInfo = new RecommendResult.PageInfo();
        recommendResult.pageInfo = pageInfo;
        // Missing keys read as 0 or the empty string, since the opt getters are used.
        pageInfo.pageCount = result.optInt("ret");
        pageInfo.pageId = result.optString("msg");
        pageInfo.pageType = result.optInt("cost");

        recommendResult.recommendGroup = new RecommendResult.RecommendGroup();
        JSONObject listObject = root.optJSONObject("data");
        // Without "data" the page info is still returned, with an empty recommend group.
        if (listObject == null) {
            TVCommonLog.e(TAG, "parse data is null!");
            return recommendResult;
        }
        recommendResult.recommendGroup.title = listObject.optString("tips");
        JSONArray recommendArray = listObject.optJSONArray("recommend_list");
        // Without "recommend_list" the group keeps only its title.
        if (recommendArray != null) {
            int count = recommendArray.length();
            ArrayList<RecommendInfo> recommendList = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                // An element that is not an object throws JSONException, which aborts the whole
                // parse.
                JSONObject recommendObj = recommendArray.getJSONObject(i);
                // Positions are 1-based: the first element gets 1.
                RecommendInfo recommendInfo = CloudDataWrapper.parseRecommendInfo(recommendObj, i + 1, requestType);
                recommendList.add(recommendInfo);
            }
            recommendResult.recommendGroup.recommends = recommendList;
        }
        return recommendResult;
    }

    @Override
    public String makeRequestUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(CloudDataWrapper.getFollowEmptyRecommendUrl());
        // For type 3 the URL is the base URL followed by "?type=3&" and then the common suffix.
        sb.append("?type=");
        sb.append(requestType);
        sb.append("&");
        sb.append(TenVideoGlobal.getCommonUrlSuffix());
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i(TAG, sb.toString());
        }
        return sb.toString();
    }

    @Override
    public String getRequstName() {
        return TAG;
    }
}
