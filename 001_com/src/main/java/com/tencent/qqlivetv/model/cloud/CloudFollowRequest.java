/*
 * Builds and parses the request for the follow list. The constructor keeps the request items and
 * takes scene arguments from the first item's VideoInfo. makeRequestUrl picks the logged-in or the
 * not-logged-in follow endpoint and appends the URL-encoded scene arguments, the common suffix,
 * the QAS string and hv=1. getParams encodes the items, the type, the limit and both flags through
 * CloudDataWrapper. parse sorts each vidlist entry into a pgc, team, topic, star, bxbk or video
 * list on the CloudResponse, depending on which id field the entry carries.
 */
package com.tencent.qqlivetv.model.cloud;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlivetv.model.BaseTvRequest;
import com.tencent.qqlivetv.model.jce.Database.BxbkInfo;
import com.tencent.qqlivetv.model.jce.Database.PgcInfo;
import com.tencent.qqlivetv.model.jce.Database.StarInfo;
import com.tencent.qqlivetv.model.jce.Database.TeamInfo;
import com.tencent.qqlivetv.model.jce.Database.TopicInfo;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.modules.ott.network.TVAuthFailureError;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudFollowRequest extends BaseTvRequest<CloudResponse> {
    private final CloudRequestType.CloudReqType requestType;
    private final List<CloudRequestItem> followItems;
    private final int limit;
    private final boolean subscribedOnly;
    /**
     * When set, parse skips the body and returns a fresh CloudResponse. The same flag is also sent
     * in the request parameters.
     */
    private final boolean emptyResult;
    /**
     * Not final because loadSceneArgs fills it after the final fields are set. It stays null when
     * there is no usable first item, and then no scene_args parameter is added to the URL.
     */
    private String sceneArgs;

    public CloudFollowRequest(final CloudRequestType.CloudReqType requestType,
                              final int limit,
                              final List<CloudRequestItem> followItems,
                              final boolean subscribedOnly,
                              final boolean emptyResult) {
        this.requestType = requestType;
        this.followItems = followItems;
        this.limit = limit;
        this.subscribedOnly = subscribedOnly;
        this.emptyResult = emptyResult;
        // Must run after followItems is assigned, since loadSceneArgs reads it.
        loadSceneArgs();
    }

    /**
     * Only the first item is consulted, and later items' scene args are ignored. A null list, an
     * empty list, a null first item or a first item without a VideoInfo all leave sceneArgs null.
     */
    private void loadSceneArgs() {
        if (followItems == null || followItems.isEmpty()) {
            return;
        }

        final CloudRequestItem item = followItems.get(0);
        if (item == null || item.videoInfo == null) {
            return;
        }

        sceneArgs = item.videoInfo.follow_video_scene_args;
    }

    @Override
    public CloudResponse parse(String responseString) throws JSONException {
        if (TextUtils.isEmpty(responseString)) {
            final String log = "CloudFollowRequest::onResponse null";
            TVCommonLog.e("CloudFollowRequest", log);
            return null;
        }
        final String start = "CloudFollowRequest::onResponse paramString : " + responseString;
        TVCommonLog.i("CloudFollowRequest", start);
        // This check comes after the empty-body check, so an empty body still yields null even
        // when emptyResult is set.
        if (emptyResult) {
            return new CloudResponse(); // return an empty CloudResponse.
        }
        CloudResponse response = new CloudResponse();
        JSONObject jsonObject = new JSONObject(responseString);
        // optJSONObject returns null instead of throwing when a key is missing, and either key
        // missing makes parse return null.
        JSONObject result = jsonObject.optJSONObject("result");
        JSONObject data = jsonObject.optJSONObject("data");
        if (result == null || data == null) {
            final String log = "CloudFollowRequest::parse result or data is null!";
            TVCommonLog.e("CloudFollowRequest", log);
            return null;
        }
        response.ret = result.optInt("ret");
        response.errcode = result.optInt("ret");
        response.errmsg = result.optString("msg");
        if (response.ret != 0) {
            final String log = "CloudFollowRequest::onResponse errcode : " + response.errcode
                    + "errmsg : " + response.errmsg;
            TVCommonLog.i("CloudFollowRequest", log);
            return response;
        }
        response.total = data.optInt("total");
        // The server's unix_time integer is stored as a string, so a missing field becomes "0".
        response.timestamp = String.valueOf(data.optInt("unix_time"));

        if (response.total == 0) {
            final String log = "CloudFollowRequest::onResponse succeed total == 0";
            TVCommonLog.i("CloudFollowRequest", log);
            return response;
        }

        // Without vidlist the response keeps only ret, total and timestamp, and every list stays
        // unset.
        if (data.has("vidlist")) {
            JSONArray arr = data.getJSONArray("vidlist");
            final int length = arr.length();
            ArrayList<VideoInfo> logArrs = new ArrayList<>();
            ArrayList<VideoInfo> recommendVideos = new ArrayList<>();
            ArrayList<TopicInfo> topicInfos = new ArrayList<>();
            ArrayList<StarInfo> starInfos = new ArrayList<>();
            ArrayList<BxbkInfo> bxbkInfos = new ArrayList<>();
            ArrayList<TeamInfo> teamInfos = new ArrayList<>();
            ArrayList<PgcInfo> pgcInfos = new ArrayList<>();
            for (int i = 0; i < length; i++) {
                JSONObject simpleItem = arr.getJSONObject(i);
                String topicID = simpleItem.optString("topic_id");
                String starID = simpleItem.optString("star_id");
                String bxbkAid = simpleItem.optString("bxbk_aid");
                String teamId = simpleItem.optString("team_id");
                String pgcId = simpleItem.optString("pgc_id");
                // The id checks run in a fixed priority: pgc_id, then team_id, topic_id, star_id
                // and bxbk_aid. Only an entry carrying none of them is parsed as a video, so an
                // entry with both team_id and star_id lands only in teamList.
                if (!TextUtils.isEmpty(pgcId))
                {
                    // Whenever a parse helper returns null, that entry is dropped without a log.
                    PgcInfo pgcInfo = CloudDataWrapper.parsePgcInfo(simpleItem);
                    if (pgcInfo != null) {
                        pgcInfos.add(pgcInfo);
                    }
                }
                else if (!TextUtils.isEmpty(teamId))
                {
                    TeamInfo teamInfo = CloudDataWrapper.parseTeamInfo(simpleItem);
                    if (teamInfo != null) {
                        teamInfos.add(teamInfo);
                    }
                }
                else if (!TextUtils.isEmpty(topicID))
                {
                    TopicInfo topicInfo = CloudDataWrapper.parseTopicInfo(simpleItem);
                    if (topicInfo != null) {
                        topicInfos.add(topicInfo);
                    }
                }
                else if (!TextUtils.isEmpty(starID))
                {
                    StarInfo starInfo = CloudDataWrapper.parseStarInfo(simpleItem);
                    if (starInfo != null) {
                        starInfos.add(starInfo);
                    }
                }
                else if (!TextUtils.isEmpty(bxbkAid))
                {
                    BxbkInfo bxbkInfo = CloudDataWrapper.parseBxbkInfo(simpleItem);
                    if (bxbkInfo != null) {
                        bxbkInfos.add(bxbkInfo);
                    }
                }
                else
                {
                    VideoInfo videoInfo = CloudDataWrapper.parseVideoInfo(simpleItem);
                    if (videoInfo != null) {
                        // Subscribed videos go into both recommendVideos and videoList, so
                        // recommendVideos is a subset of videoList in the same order.
                        if (videoInfo.has_subscribed) {
                            recommendVideos.add(videoInfo);
                        }
                        logArrs.add(videoInfo);
                    }
                }
            }
            // The lists are attached even when empty, so after a successful parse that had a
            // vidlist, every list is non-null.
            response.topicList = topicInfos;
            response.videoList = logArrs;
            response.starList = starInfos;
            response.bxbkList = bxbkInfos;
            response.teamList = teamInfos;
            response.pgcList = pgcInfos;
            response.recommendVideos = recommendVideos;
        }

        final String end = "CloudFollowRequest::onResponse succeed";
        TVCommonLog.i("CloudFollowRequest", end);

        return response;
    }

    @Override
    public Map<String, String> getParams() throws TVAuthFailureError {
        // subscribedOnly affects only these parameters, while emptyResult is also checked in
        // parse.
        String data = CloudDataWrapper.buildFollowRequest(followItems, requestType, limit, subscribedOnly, emptyResult);
        Map<String, String> params = CloudDataWrapper.buildOpenParams(data);
        TVCommonLog.isDebug();
        return params;
    }

    @Override
    public String getRequstName() {
        return "CloudFollowRequest" + requestType;
    }

    @Override
    public String makeRequestUrl() {
        StringBuilder builder = new StringBuilder();
        // Login state is read each time makeRequestUrl is called, not at construction, so the
        // endpoint follows the account state at URL-building time.
        if (UserAccountInfoServer.getInstance().getUserInfo().isLogin()) {
            builder.append(CloudDataWrapper.getFollowVideoUrl());
        } else {
            builder.append(CloudDataWrapper.getPivosFollowVideoUrl());
        }
        if (!TextUtils.isEmpty(sceneArgs)) {
            builder.append('&').append("scene_args").append('=');
            // The scene args are URL-encoded before being appended as the scene_args value.
            builder.append(TvVideoUtils.encodeUrl(sceneArgs, ""));
        }
        builder.append("&").append(TenVideoGlobal.getCommonUrlSuffix());
        builder.append("&").append(getQAS());
        builder.append("&hv=1");
        String url = builder.toString();
        TVCommonLog.isDebug();
        return url;
    }
}
