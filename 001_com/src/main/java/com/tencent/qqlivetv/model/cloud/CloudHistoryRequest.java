/*
 * Builds and parses the request for the cloud viewing history. The constructors capture the
 * videos, request type, session key, mode, operate scene and cast flag, and for requests not from
 * a cast they also snapshot the stored history data version. getParams hands these to
 * CloudDataWrapper.buildHistoryRequest, and makeRequestUrl adds the TVS key and operate_scene to
 * the history endpoint. The public static parseResponse can be used without a request instance. It
 * fills a CloudResponse with paging, versioning, block-list, video and reporting fields, and under
 * the paging rule below stores the data version back into CloudDataWrapper for later requests.
 */
package com.tencent.qqlivetv.model.cloud;

import android.text.TextUtils;

import com.LanmeVan.LanmeVan;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.JsonParser;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlivetv.model.BaseTvRequest;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.modules.ott.network.TVAuthFailureError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudHistoryRequest extends BaseTvRequest<CloudResponse> {
    private final CloudRequestType.CloudReqType requestType;
    private final String sessionKey;
    /**
     * Holds the history data version read from CloudDataWrapper at construction, or null for cast
     * requests, and is sent in the request parameters.
     */
    private final String deviceKey;
    private final int mode;
    private final List<VideoInfo> videoList;
    /**
     * Stays -1 unless the six-argument constructor supplies a scene, and is always appended to the
     * URL as operate_scene.
     */
    private int operateScene = -1;
    private boolean fromCast = false;

    /**
     * Session key is null and mode 0.
     */
    public CloudHistoryRequest(final CloudRequestType.CloudReqType requestType,
                               final List<VideoInfo> videoList, boolean fromCast) {
        // operateScene stays -1 because this path does not go through the six-argument
        // constructor.
        this(requestType, videoList, null, 0, fromCast);
    }

    public static CloudResponse parseResponse(String responseString) throws JSONException {
        String log = "CloudHistoryRequest::onResponse paramString : " + responseString;
        TVCommonLog.i("CloudHistoryRequest", log);
        CloudResponse response = new CloudResponse();
        JSONObject jsonObject = new JSONObject(responseString);
        // A missing result or data returns null. A result that lacks ret or msg throws
        // JSONException, because getInt and getString are strict here, unlike the opt calls used
        // for data.
        if (jsonObject.has("result") && jsonObject.has("data")) {
            JSONObject result = jsonObject.getJSONObject("result");
            response.ret = result.getInt("ret");
            response.errcode = result.getInt("ret");
            response.errmsg = result.getString("msg");

            if (response.ret == 0) {
                JSONObject data = jsonObject.getJSONObject("data");
                response.total = data.optInt("total");
                response.timestamp = data.optString("timestamp");
                response.hasMore = data.optBoolean("has_next");
                response.tag = data.optString("page_context");
                response.needUpdateAll = data.optBoolean("need_update_all");
                response.dataVersion = data.optString("data_version");
                response.interval = data.optInt("interval");
                response.cursor = data.optInt("cmd");
                // The stored data version is replaced unless more pages follow with cmd 5. For
                // example, has_next true with cmd 5 keeps the old version, while has_next false or
                // any other cmd stores the new one, even if it is empty.
                if (!response.hasMore || response.cursor != 5) {
                    CloudDataWrapper.setHistoryDataVersion(response.dataVersion);
                }
                JSONObject mediaBlockList = data.optJSONObject("media_block_list");
                if (mediaBlockList != null) {
                    // The block list is parsed into a CloudIdList with the shared GSON instance
                    // from JsonParser, and a missing block list leaves idData unset.
                    CloudIdList cloudIdList = JsonParser.GSON().fromJson(mediaBlockList.toString(), CloudIdList.class);
                    response.idData = cloudIdList;
                }
                if (data.has("viewInfo")) {
                    // A malformed viewInfo is logged and skipped without failing the whole parse,
                    // so videoList stays unset while the other fields still come through.
                    try {
                        ArrayList<VideoInfo> logArrs;
                        JSONArray logArr = data.getJSONArray("viewInfo");
                        final int simpleSize = logArr.length();
                        logArrs = new ArrayList<>(simpleSize);
                        for (int i = 0; i < simpleSize; i++) {
                            JSONObject logItem = logArr.getJSONObject(i);
                            VideoInfo videoInfo = CloudDataWrapper.parseFollowVideoInfo(logItem);
                            logArrs.add(videoInfo);
                        }
                        response.videoList = logArrs;
                    } catch (JSONException e) {
                        TVCommonLog.e("CloudHistoryRequest", "parse viewInfo error.exception=" + e.getMessage());
                    }
                }
                // -1 marks an absent write_frequency.
                response.status = -1;
                if (data.has("write_frequency")) {
                    response.status = data.optInt("write_frequency", -1);
                }
                // extra and count start as empty and 0, and report_config's uuid and num replace
                // them when present.
                response.extra = "";
                response.count = 0;
                if (data.has("report_config")) {
                    JSONObject temp = data.getJSONObject("report_config");
                    if (temp.has("uuid")) {
                        response.extra = temp.optString("uuid");
                    }
                    if (temp.has("num")) {
                        response.count = temp.optInt("num");
                    }
                }
                // title carries the appid value, or is empty when appid is absent.
                response.title = "";
                if (data.has("appid")) {
                    response.title = data.optString("appid");
                }
                final String end = "CloudHistoryRequest::onResponse succeed";
                TVCommonLog.i("CloudHistoryRequest", end);
            } else {
                final String end = "CloudHistoryRequest::onResponse errcode : " + response.errcode
                        + "errmsg : " + response.errmsg;
                TVCommonLog.i("CloudHistoryRequest", end);
            }
            // A non-zero ret still returns a response, carrying only ret, errcode and errmsg.
            return response;
        }
        return null;
    }

    @Override
    public CloudResponse parse(String responseString) throws JSONException {
        if (TextUtils.isEmpty(responseString)) {
            final String log = "CloudHistoryRequest::onResponse null";
            TVCommonLog.e("CloudHistoryRequest", log);
            return null;
        }
        return parseResponse(responseString);
    }

    @Override
    public Map<String, String> getParams() throws TVAuthFailureError {
        String data = CloudDataWrapper.buildHistoryRequest(videoList, requestType, sessionKey, deviceKey, mode);
        Map<String, String> params = CloudDataWrapper.buildOpenParams(data);
        return params;
    }

    @Override
    public String getRequstName() {
        return "CloudHistoryRequest" + requestType;
    }

    @Override
    public String makeRequestUrl() {
        StringBuilder builder = new StringBuilder();
        builder.append(CloudDataWrapper.getViewHistoryUrl());
        builder.append("&").append(TenVideoGlobal.getCommonUrlSuffix());
        builder.append("&").append(getQAS());
        builder.append("&hv=1");
        // The TVS key is fetched again on every URL build.
        String tvsKey = LanmeVan.getTVSKey(ApplicationConfig.getAppContext());
        builder.append("&tvskey=").append(tvsKey);
        builder.append("&operate_scene=").append(operateScene);
        String url = builder.toString();
        if (fromCast) {
            url += "&from=cast";
        }
        // the ticket key is masked in the log
        TVCommonLog.i("CloudHistoryRequest", "url:" + url.replace("tvskey=" + tvsKey, "tvskey=***"));
        return url;
    }

    public CloudHistoryRequest(final CloudRequestType.CloudReqType requestType,
                               final List<VideoInfo> videoList, String sessionKey, int mode, boolean fromCast) {
        super();
        this.requestType = requestType;
        this.videoList = videoList;
        this.sessionKey = sessionKey;
        // Cast requests send no data version.
        this.deviceKey = fromCast ? null : CloudDataWrapper.getHistoryDataVersion();
        this.mode = mode;
        this.fromCast = fromCast;
    }

    public CloudHistoryRequest(CloudRequestType.CloudReqType requestType, List<VideoInfo> videoList,
                               String sessionKey, int operateScene, int mode, boolean fromCast) {
        this(requestType, videoList, sessionKey, mode, fromCast);
        // Set after delegation, because the five-argument constructor leaves it at -1.
        this.operateScene = operateScene;
    }
}
