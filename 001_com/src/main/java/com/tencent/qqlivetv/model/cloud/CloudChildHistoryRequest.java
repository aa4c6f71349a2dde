/*
 * Builds and parses the network request for the child viewing history. getParams turns the stored
 * VideoInfo list, request type and mode into a parameter map through CloudDataWrapper.
 * makeRequestUrl builds the child history endpoint with the common suffix, hv=1 and the QAS
 * string. parse turns the JSON reply into a CloudResponse, flattening every viewdata entry of
 * every viewInfo group into one videoList in server order.
 */
package com.tencent.qqlivetv.model.cloud;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlivetv.model.BaseTvRequest;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.modules.ott.network.TVAuthFailureError;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudChildHistoryRequest extends BaseTvRequest<CloudResponse> {
    private final CloudRequestType.CloudReqType requestType;
    private final int mode;
    /**
     * Kept by reference, since the constructor assigns the caller's list directly, and passed
     * unchanged to CloudDataWrapper.buildChildHistoryRequest.
     */
    private final ArrayList<VideoInfo> videoInfos;

    public CloudChildHistoryRequest(CloudRequestType.CloudReqType requestType,
                                    int mode,
                                    ArrayList<VideoInfo> vids) {
        this.requestType = requestType;
        videoInfos = vids;
        this.mode = mode;
    }

    @Override
    public CloudResponse parse(String responseString) throws JSONException {
        // An empty or null body yields null rather than a CloudResponse, so callers must treat
        // null as a failed parse.
        if (TextUtils.isEmpty(responseString)) {
            final String log = "CloudChildHistoryRequest::onResponse nulll";
            TVCommonLog.e("CloudChildHistoryRequest", log);
            return null;
        }
        TVCommonLog.isDebug();
        CloudResponse response = new CloudResponse();
        JSONObject jsonObject = new JSONObject(responseString);
        // A body missing either result or data also yields null, while a body that is not JSON
        // makes the JSONObject constructor above throw JSONException.
        if (!jsonObject.has("result") || !jsonObject.has("data")) {
            return null;
        }
        JSONObject result = jsonObject.getJSONObject("result");
        response.ret = result.optInt("ret");
        response.errcode = result.optInt("ret");
        response.errmsg = result.optString("msg");

        // A non-zero ret returns early with only ret, errcode and errmsg filled, so total,
        // timestamp and videoList keep their defaults.
        if (response.ret != 0) {
            return response;
        }

        JSONObject data = jsonObject.getJSONObject("data");
        response.total = data.optInt("total");
        response.timestamp = data.optString("timestamp");
        response.viewFrac = data.optInt("viewfraq");

        // A total of 0 counts as an empty history, so viewInfo is not read even if it is present.
        if (response.total == 0) {
            TVCommonLog.isDebug();
            return response;
        }

        // viewInfo holds groups that each carry a viewdata array, so two groups with 3 and 2
        // entries give a videoList of 5. A group without viewdata throws JSONException, and
        // without viewInfo the videoList is left unset.
        if (data.has("viewInfo")) {
            ArrayList<VideoInfo> logArrs = new ArrayList<VideoInfo>();
            JSONArray logArr = data.getJSONArray("viewInfo");
            final int simpleSize = logArr.length();
            for (int i = 0; i < simpleSize; i++) {
                JSONObject obj = logArr.getJSONObject(i);
                JSONArray videoInfoArr = obj.getJSONArray("viewdata");
                final int size = videoInfoArr.length();
                for (int j = 0; j < size; j++) {
                    VideoInfo videoInfo = CloudDataWrapper.parseHistoryVideoInfo(videoInfoArr.getJSONObject(j));
                    logArrs.add(videoInfo);
                }
            }
            response.videoList = logArrs;
        }

        TVCommonLog.isDebug();

        return response;
    }

    @Override
    public Map<String, String> getParams() throws TVAuthFailureError {
        return CloudDataWrapper.buildOpenParams(CloudDataWrapper.buildChildHistoryRequest(videoInfos, requestType, mode));
    }

    @Override
    public String getRequstName() {
        // Appending the request type gives each type its own request name.
        return "CloudChildHistoryRequest" + requestType;
    }

    @Override
    public String makeRequestUrl() {
        StringBuilder builder = new StringBuilder();
        builder.append(CloudDataWrapper.getChildHistoryUrl());
        builder.append("&").append(TenVideoGlobal.getCommonUrlSuffix());
        builder.append("&hv=1");
        builder.append("&").append(getQAS());
        String url = builder.toString();
        TVCommonLog.isDebug();
        return url;
    }
}
