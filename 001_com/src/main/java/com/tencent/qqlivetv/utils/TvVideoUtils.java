/*
 * Static helpers for the TV video player and its pages, built on the helpers this class inherits
 * from CommonUtils2. One group writes and reads the external-launch uri and action on an Intent; a
 * single switch decides whether they go in extras or in the Intent's own data and action fields,
 * so a setter and its getter must run under the same switch value. Another group turns server
 * Value maps into ActionValue trees and writes an ActionValueMap out as a URL query string. The
 * rest build video lists from LocalVideo objects or JSON, pick display titles, work out
 * play-history positions and remaining time, read paging fields from BatchData, and adjust View
 * layout params. The class holds no mutable state: data lives in the arguments or in the managers
 * and settings the methods query.
 */
package com.tencent.qqlivetv.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.ViewParent;

import com.lanvenex.utils.app.AppUtils;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.utils.ui.ResHelper;
import com.lanvenex.video.QQLiveApplication;
import com.tencent.TvMediaPlayerParams.LocalVideo;
import com.tencent.qqlive.core.model.BottomTag;
import com.tencent.qqlive.core.model.Video;
import com.lanvenex.video.data.jce.baseCommObj.BatchData;
import com.lanvenex.video.data.jce.base_struct.Value;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlivetv.framemgr.ActionValue;
import com.tencent.qqlivetv.framemgr.ActionValueList;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.model.capability.CapabilityProxy;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.record.FollowManager;
import com.tencent.qqlivetv.model.record.HistoryManager;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerUtils;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import com.tencent.qqlivetv.windowplayer.proxy.WindowPlayerProxy;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Video helpers. The rest of the helpers stand in CommonUtils2 (the same class in another
 * version), reached through this name.
 */
public class TvVideoUtils extends CommonUtils2 {
    private static final String TAG = "TvVideoUtils";
    /**
     * Page size that getPageSizeFromBatchData reports for any req_type other than 0.
     */
    private static final int MAX_PULL_PAGE_SIZE = 1000;
    /**
     * Key of the nested map that putNativeParams fills; makeRequestUrl skips this key, so those
     * values never reach a query string.
     */
    private static final String NATIVE_PARAMS = "native_params";

    // 外联调起
    public static void setQQLiveTVJumpUriData(Intent intent, String uri) {
        // With the switch on, the uri travels as a "uri" string extra instead of the Intent data,
        // and getQQLiveTvJumpUriData reads it back from the same place.
        if (isNeedFixIntent()) {
            intent.putExtra("uri", uri);
        } else {
            intent.setData(Uri.parse(uri));
        }
    }

    // 获取外联调起的uri
    public static String getQQLiveTvJumpUriData(Intent intent) {
        // Mirrors the setter; getDataString yields null when no data was set.
        if (isNeedFixIntent()) {
            return intent.getStringExtra("uri");
        } else {
            return intent.getDataString();
        }
    }

    // 外部进入APP的标记
    public static void setQQLiveTvAction(Intent intent, String action) {
        // With the switch on, the action goes into an extra, "home_fake" is set to true beside it,
        // and the Intent's own action is left for setQQLiveTvParams to fill.
        if (isNeedFixIntent()) {
            intent.putExtra("qqlivetv_action", action);
            intent.putExtra("home_fake", true);
        } else {
            intent.setAction(action);
        }
    }

    // 获取外部进入APP的标记
    public static String getQQLiveTvAction(Intent intent) {
        // Null for a null intent, and null when the chosen slot holds nothing.
        String action = null;
        if (intent != null) {
            if (isNeedFixIntent()) {
                action = intent.getStringExtra("qqlivetv_action");
            } else {
                action = intent.getAction();
            }
        }
        return action;
    }

    public static void setQQLiveTvParams(Intent intent) {
        // Does nothing unless the switch is on; otherwise the Intent keeps the action
        // setQQLiveTvAction gave it.
        if (intent == null || !isNeedFixIntent()) {
            return;
        }
        // The real action now sits in the "qqlivetv_action" extra, so the Intent itself becomes a
        // MAIN launch in the HOME category, started in a new task that resets an existing one.
        intent.setAction("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.HOME");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
    }

    /**
     * The one switch every intent helper above asks; setters and getters agree only because they
     * all read it here.
     */
    private static boolean isNeedFixIntent() {
        return TvBaseHelper.isNeedFixExternalPullUp();
    }

    public static void putNativeParams(ActionValueMap map, String k, ActionValue v) {
        // Reuses the nested map when it exists, else makes one; putting it back under
        // NATIVE_PARAMS on every call covers the new-map case, and later calls add to the same
        // nested map.
        ActionValueMap actionValueMap = map.getMap(NATIVE_PARAMS);
        if (actionValueMap == null) {
            actionValueMap = new ActionValueMap();
        }
        actionValueMap.put(k, v);
        map.put(NATIVE_PARAMS, actionValueMap);
    }

    /**
     * Gives null, not an empty map, for a null or empty input, so callers must handle null; each
     * entry's Value is converted recursively by convertToActionValue.
     */
    @Nullable
    public static ActionValueMap convertToActionValueMap(@Nullable Map<String, Value> map) {
        if (map == null || map.isEmpty()) {
            return null;
        }
        ActionValueMap actionValueMap = new ActionValueMap();
        for (Map.Entry<String, Value> entry : map.entrySet()) {
            Value value = entry.getValue();
            actionValueMap.put(entry.getKey(), convertToActionValue(value));
        }
        return actionValueMap;
    }

    /**
     * Maps the Value type codes onto ActionValue types: 1 int, 2 float, 3 string, 4 bool, 5
     * object, 6 array. A null Value gets type 0, and any other code leaves the new ActionValue
     * with the type it starts with. Arrays and objects recurse, so a type-6 Value holding an int 7
     * and a string "a" becomes a VT_ARRAY list of a VT_INT 7 and a VT_STRING "a".
     */
    @NonNull
    public static ActionValue convertToActionValue(@Nullable Value value) {
        ActionValue v = new ActionValue();
        if (value == null) {
            v.setValueType(0);
        } else if (value.valueType == 4) {
            v.setValueType(ActionValue.ValueType.VT_BOOL.ordinal());
            v.setBooVal(value.boolVal);

        } else if (value.valueType == 2) {
            v.setValueType(ActionValue.ValueType.VT_FLOAT.ordinal());
            v.setFloatVal(value.floatVal);

        } else if (value.valueType == 1) {
            v.setValueType(ActionValue.ValueType.VT_INT.ordinal());
            v.setIntVal(value.intVal);

        } else if (value.valueType == 3) {
            v.setValueType(ActionValue.ValueType.VT_STRING.ordinal());
            v.setStrVal(value.strVal);

        } else if (value.valueType == 6) {
            // A null arrVal still yields a VT_ARRAY with an empty list.
            ActionValueList list = new ActionValueList();
            ArrayList<Value> l = value.arrVal;
            if (l != null) {
                for (Value o : l) {
                    list.add(convertToActionValue(o));
                }
            }
            v.setValueType(ActionValue.ValueType.VT_ARRAY.ordinal());
            v.setArrVal(list);

        } else if (value.valueType == 5) {
            // A null or empty objVal gives a VT_OBJECT whose object value is null, since
            // convertToActionValueMap returns null then.
            v.setValueType(ActionValue.ValueType.VT_OBJECT.ordinal());
            ActionValueMap obj = convertToActionValueMap(value.objVal);
            v.setObjVal(obj);
        }
        return v;
    }

    /**
     * Appends each parameter as key=value in key-list order, with no URL encoding. Example:
     * "/list" with a = VT_INT 3 and b = VT_BOOL true gives "/list?a=3&b=1", and "/list?x=1" gives
     * "/list?x=1&a=3&b=1".
     */
    public static String makeRequestUrl(String url, ActionValueMap params) {
        ArrayList<String> keyList = params.getKeyList();
        // These two steps leave url ending in "?" or "&", so the first pair can be appended with
        // no separator.
        if (!url.contains("?")) {
            url += "?";
        }
        if (!url.endsWith("?")) {
            url += "&";
        }
        // Becomes true once a parameter has been written. From then on it puts "&" before each
        // later parameter.
        boolean hasPreviousParam = false;
        for (int i = 0; i < keyList.size(); i++) {
            String key = keyList.get(i);
            ActionValue value = params.get(keyList.get(i));
            // Empty keys and the NATIVE_PARAMS entry are skipped before the separator is written,
            // so they leave no stray "&".
            if (TextUtils.isEmpty(key) || NATIVE_PARAMS.equals(key)) {
                continue;
            }
            if (hasPreviousParam) {
                url += "&";
            }
            // An empty or null string gives a bare "key="; booleans are written as 1 or 0 and
            // floats in Java's default form.
            if (value.getValueType() == ActionValue.ValueType.VT_STRING.ordinal()) {
                url += key + "=" + (!TextUtils.isEmpty(value.getStrVal()) ? value.getStrVal() : "");
            } else if (value.getValueType() == ActionValue.ValueType.VT_INT.ordinal()) {
                url += key + "=" + value.getIntVal();
            } else if (value.getValueType() == ActionValue.ValueType.VT_FLOAT.ordinal()) {
                url += key + "=" + value.getFloatVal();
            } else if (value.getValueType() == ActionValue.ValueType.VT_BOOL.ordinal()) {
                url += key + "=" + (value.isBooVal() ? 1 : 0);
            }
            hasPreviousParam = true;
        }
        return url;
    }

    /**
     * Builds the player's (jce) Video list that the window player puts into its open/switch bundle.
     */
    public static ArrayList<com.lanvenex.video.data.jce.Video> parserVideoList(ArrayList<LocalVideo> currentVList) {
        // Gives null, not an empty list, for an empty input; every other field is filled with
        // fixed empty or zero values.
        ArrayList<com.lanvenex.video.data.jce.Video> playList = null;
        if (!currentVList.isEmpty()) {
            playList = new ArrayList<>();
            for (LocalVideo lVideo : currentVList) {
                com.lanvenex.video.data.jce.Video v = new com.lanvenex.video.data.jce.Video();
                v.vid = lVideo.vid;
                v.setVid(v.vid); // getVid and equals read videoId (as SelectAndSeeActivity)
                v.title = lVideo.title;
                v.coverId = lVideo.cid;
                // genre holds the horizontal picture on this Video (PlayHistoryHelper reads it so).
                v.genre = lVideo.picUrl;
                // totalTime is cleared here and set again from lVideo.duration below, so the
                // duration is what the list carries.
                v.totalTime = "";
                v.setSecondTitle("");
                v.playStatus = 0;
                v.tips = "";
                v.isTrailer = false;
                v.payStatus = 0;
                v.hasFeature = lVideo.hasFeature;
                v.bottomTags = new ArrayList<>();
                v.imageUrl = lVideo.imgUrl;
                v.totalTime = lVideo.duration;
                // The player type is read once per video; carousel and news players mark every
                // video with saveHistory 0, other players keep the field's default.
                if (TextUtils.equals("carousel", WindowPlayerProxy.getCurPlayerType()) ||
                        TextUtils.equals("news", WindowPlayerProxy.getCurPlayerType())) {
                    v.saveHistory = 0;
                }
                playList.add(v);
            }
        }
        return playList;
    }

    public static ArrayList<Video> parserVideolistJson(String vJsonStr) {
        // Expects a JSON array of objects. Empty input gives null, and so does a malformed string,
        // which is caught and logged. A well-formed array always gives a list, empty when no
        // element is an object.
        ArrayList<Video> playList = null;
        if (!TextUtils.isEmpty(vJsonStr)) {
            try {
                JSONArray videolists = new JSONArray(vJsonStr);
                if (videolists != null) {
                    playList = new ArrayList<Video>();
                    for (int loop = 0; loop < videolists.length(); loop++) {
                        // optJSONObject returns null for elements that are not objects, so "[1,
                        // {\"vid\":\"a\"}]" yields a single video.
                        JSONObject jsObj = videolists.optJSONObject(loop);
                        if (jsObj == null) {
                            continue;
                        }
                        Video v = new Video();
                        // Missing keys read as "" for strings and 0 for ints, so a bare {} gives a
                        // video with empty vid and title, playStatus 0, and isTrailer and
                        // hasFeature false.
                        v.setVid(jsObj.optString("vid"));
                        v.setTitle(jsObj.optString("title"));
                        v.cover_id = jsObj.optString("cid");
                        v.horizImgUrl = jsObj.optString("picUrl");
                        v.totalTime = jsObj.optString("duration");
                        v.setVStitle(jsObj.optString("second_title"));
                        v.playStatus = jsObj.optInt("dwCanPlay");
                        v.tips = jsObj.optString("tips");
                        v.isTrailer = (jsObj.optInt("isTrailor") == 1);
                        v.payStatus = jsObj.optInt("paystatus");
                        v.hasFeature = jsObj.optInt("hasFeature") == 1;
                        // Every video gets a non-null bottom-tag list, empty when "stBottomTags"
                        // is absent; tag entries that are not objects are skipped.
                        List<BottomTag> bottomTagList = new ArrayList<>();
                        JSONArray bottomTagsArray = jsObj.optJSONArray("stBottomTags");
                        if (bottomTagsArray != null) {
                            for (int index = 0; index < bottomTagsArray.length(); index ++) {
                                JSONObject bottomTagJsonObj = bottomTagsArray.optJSONObject(index);
                                if (bottomTagJsonObj == null) {
                                    continue;
                                }
                                BottomTag bottomTag = new BottomTag();
                                bottomTag.strPicUrl = bottomTagJsonObj.optString("strPicUrl");
                                bottomTag.width = bottomTagJsonObj.optInt("width");
                                bottomTag.height = bottomTagJsonObj.optInt("height");
                                bottomTagList.add(bottomTag);
                            }
                        }
                        v.bottomTagList = bottomTagList;
                        // Unlike parserVideoList, only the carousel type clears saveHistory here;
                        // news keeps the default.
                        if (TextUtils.equals("carousel", WindowPlayerProxy.getCurPlayerType())) {
                            v.saveHistory = 0;
                        }
                        playList.add(v);
                    }
                }
            } catch (Exception e) {
                TVCommonLog.i(TAG, "initVideosData fail wrong json string");
                e.printStackTrace();
                // Any failure part way through drops the partial list, so callers get either the
                // whole list or null.
                playList = null;
            }
        }
        return playList;
    }

    /**
     * 获取视频集合中，最后一个可播放视频的vid. Takes an ArrayList, since CommonUtils2 has the List
     * form for the jce Video.
     */
    public static String getLastVideoId(ArrayList<Video> videoList) {
        // Walks back from the end and stops at the first non-null video that has playStatus 0 or
        // isPrePlay set. Example: statuses [0, 0, 2] give the second video's vid; if none match,
        // the index ends at -1 and "" is returned.
        if (videoList != null && !videoList.isEmpty()) {
            int lastVIndex = videoList.size() - 1;
            for (; lastVIndex >= 0; lastVIndex--) {
                if (videoList.get(lastVIndex) != null) {
                    if (videoList.get(lastVIndex).playStatus == 0
                            || videoList.get(lastVIndex).isPrePlay) {
                        TVCommonLog.i(TAG, "getLastVideoId vid: " + videoList.get(lastVIndex).vid
                                + ", v_title: " + videoList.get(lastVIndex).title);
                        break;
                    }
                }
            }

            return lastVIndex >= 0 ? videoList.get(lastVIndex).vid : "";
        } else {
            return "";
        }
    }

    public static ActionValue parseActionValueFromJson(JSONObject actionValueJson) {
        // Always returns an ActionValue: VT_NULL for a null JSON, otherwise all five fields are
        // copied whatever the type, with missing ones read as 0, 0, 0.0, false and "". The
        // valueType number is used directly as the type ordinal, so it must follow ActionValue's
        // numbering.
        ActionValue actionValue = new ActionValue();
        actionValue.setValueType(ActionValue.ValueType.VT_NULL.ordinal());
        if (actionValueJson != null) {
            int valueType = actionValueJson.optInt("valueType", 0);
            long intVal = actionValueJson.optLong("intVal", 0);
            double floatVal = actionValueJson.optDouble("floatVal", 0);
            String strVal = actionValueJson.optString("strVal");
            boolean boolVal = actionValueJson.optBoolean("boolVal", false);
            actionValue.setValueType(valueType);
            actionValue.setIntVal(intVal);
            actionValue.setBooVal(boolVal);
            actionValue.setFloatVal(floatVal);
            actionValue.setStrVal(strVal);
        }
        return actionValue;
    }

    /*
     * 获取tinyview播放延迟时间（毫秒）
     * 详情页开启快速播放时使用快速播放的延迟时间
    */
    public static int getTinyPlayDelayTime(String pageType, boolean enableQuickPlay) {
        // The quick-play setting is read only when the caller allows quick play; its delay is used
        // only on the "detail" page, and every other case falls back to the device-based delay.
        boolean isQuickPlay = enableQuickPlay ? TVUtils.isEnableQuickplay() : enableQuickPlay;
        if (isQuickPlay && TextUtils.equals(pageType, "detail")) {
            return TVUtils.getTinyPlayDelay();
        }
        return getTinyPlayDelayTime();
    }

    /*
     * 获取延迟播放时间
     * 返回>0 则为tinyview播放延迟时间
     */
    public static int getTinyPlayDelayTime() {
        // Delay in milliseconds: 5500 when getDevLevel() returns 2; otherwise 3500 when the
        // "is_need_delay_openplay" capability reads 1, else 2000. Example: a level other than 2
        // with the capability at 0 gives 2000.
        int defalutDelayTime = 0;
        if (AndroidNDKSyncHelper.getDevLevel() != 2) {
            defalutDelayTime = 2000;
            int playDelay = CapabilityProxy.getValue(QQLiveApplication.getAppContext(), "is_need_delay_openplay", 1);
            if (playDelay == 1) {
                defalutDelayTime = 3500;
            }
        } else {
            defalutDelayTime = 5500;
        }
        return defalutDelayTime;
    }

    public static int findVideoIndex(List<Video> videoList, String v_vid) {
        // Index of the first non-null video whose vid equals v_vid; -1 for a null or empty list,
        // an empty v_vid or no match.
        if (videoList != null && !videoList.isEmpty()) {
            if (!TextUtils.isEmpty(v_vid)) {
                for (int index = 0; index < videoList.size(); index++) {
                    Video video = videoList.get(index);
                    if (video != null && TextUtils.equals(v_vid, video.vid)) {
                        return index;
                    }

                }
            }
        }
        return -1;
    }

    public static String getVideoTitle(List<com.lanvenex.video.data.jce.Video> videoList, String v_vid, String currentTitle) {
        // Uses the first video whose vid matches and strips half- and full-width colons, commas
        // and spaces from both titles. If one stripped title contains the other, the video's
        // stripped title is returned, or, when its raw title is all digits, currentTitle plus a
        // space and getTitleString of that number. Otherwise both are joined with a space.
        // Example: "Show A 1" against "Show: A" gives "ShowA1". Without currentTitle,
        // getTitleString gets the raw title; no match gives "".
        if (videoList != null && !videoList.isEmpty()) {
            if (!TextUtils.isEmpty(v_vid)) {
                for (int index = 0; index < videoList.size(); index++) {
                    com.lanvenex.video.data.jce.Video video = videoList.get(index);
                    if (video != null && TextUtils.equals(v_vid, video.vid)) {
                        String videoTitle = video.title;
                        videoTitle = videoTitle.replace("：", "").replace(":", "").replace("，", "").replace(",", "")
                                .replace("　", "").replace(" ", "");
                        if (!TextUtils.isEmpty(currentTitle)) {
                            currentTitle = currentTitle.replace("：", "").replace(":", "").replace("，", "").replace(",", "")
                                    .replace("　", "").replace(" ", "");
                            if (videoTitle.contains(currentTitle) || currentTitle.contains(videoTitle)) {
                                boolean isDigitsOnly = TextUtils.isDigitsOnly(video.title);
                                return isDigitsOnly ? currentTitle + " " + TVMediaPlayerUtils.getTitleString(videoTitle)
                                        : videoTitle;
                            }
                            return currentTitle + " " + TVMediaPlayerUtils.getTitleString(videoTitle);
                        } else {
                            return TVMediaPlayerUtils.getTitleString(video.title);
                        }
                    }
                }
            }
        }
        return "";
    }

    public static String getVideoTitle(String videoTitle, String currentTitle) {
        // A null title is treated as "". TextUtils.isDigitsOnly is true for "", so an empty title
        // against a non-empty currentTitle gives currentTitle plus a space and getTitleString("").
        if (TextUtils.isEmpty(videoTitle)) {
            videoTitle = "";
        }
        String titleText = videoTitle;
        titleText = titleText.replace("：", "").replace(":", "").replace("，", "").replace(",", "").replace("　", "")
                .replace(" ", "");
        if (!TextUtils.isEmpty(currentTitle)) {
            currentTitle = currentTitle.replace("：", "").replace(":", "").replace("，", "").replace(",", "")
                    .replace("　", "").replace(" ", "");
            if (titleText.contains(currentTitle) || currentTitle.contains(titleText)) {
                titleText = TextUtils.isDigitsOnly(videoTitle) ? currentTitle + " "
                        + TVMediaPlayerUtils.getTitleString(titleText) : titleText;
            } else { // 两个标题互不包含时，拼接显示
                titleText = currentTitle + " " + TVMediaPlayerUtils.getTitleString(titleText);
            }
        } else {
            // With no currentTitle the raw title goes to getTitleString, not the stripped one.
            titleText = TVMediaPlayerUtils.getTitleString(videoTitle);
        }
        return titleText;
    }

    public static com.lanvenex.video.data.jce.Video findFirstPayVideo(VideoCollection videoCollection) {
        // First video in the collection with a non-zero payStatus, or null when the collection,
        // its items or a match is missing.
        if (videoCollection != null && videoCollection.items != null) {
            for (com.lanvenex.video.data.jce.Video video : videoCollection.items) {
                if (video.payStatus != 0) {
                    return video;
                }
            }
        }
        return null;
    }

    /**
     * 计算距离播放结束的剩余时长
     *
     * @return 剩余时长（单位毫秒），有片尾时间时扣除片尾；信息无效时返回-1
     */
    public static long getFromEndTime(TVMediaPlayerVideoInfo videoInfo) {
        // Milliseconds left: duration minus position, minus the "end" field, which is in seconds
        // and multiplied by 1000. Example: duration 600000, position 100000 and end "60" give
        // 440000. -1 when the info is null or its duration is not positive.
        long fend_time = -1;
        if (videoInfo != null && videoInfo.getDuration() > 0) {
            long playEndTime = 0;//播放结束时间
            if (!TextUtils.isEmpty(videoInfo.getCurrentVideo().end)) {
                playEndTime = Long.valueOf(videoInfo.getCurrentVideo().end) * 1000;
            }
            long duration = 0; //剩余时长
            // playEndTime stays 0 when "end" is empty or "0", and then only the position is taken
            // off.
            if (playEndTime <= 0) {
                duration = videoInfo.getDuration() - videoInfo.getCurrentPostion();
            } else {
                duration = videoInfo.getDuration() - videoInfo.getCurrentPostion() - playEndTime;
            }
            fend_time = duration;
        }
        return fend_time;
    }

    public static boolean needReOpenMediaplayer() {
        // A missing key reads as 0, so only an explicitly stored non-zero value turns this on.
        int value = TvBaseHelper.getIntegerForKey("need_refresh_mediaplayer", 0);
        return value != 0;
    }

    public static boolean checkDefAuthorized(String def) {
        // Exactly seven definition names pass, compared case-sensitively; null and anything else
        // give false.
        return ("dolby".equals(def) ||
                "uhd".equals(def) ||
                "fhd".equals(def) ||
                "shd".equals(def) ||
                "hd".equals(def) ||
                "sd".equals(def) ||
                "mp4".equals(def));
    }

    public static int findNextCoverIdIndex(TVMediaPlayerVideoInfo videoInfo) {
        // 1-based position of the collection id among getTags(), so a match on the first tag gives
        // 1. Example: tags {"a","b","c"} and id "b" give 2. 0 means no match or missing info.
        int index = 0;
        if (videoInfo != null && videoInfo.getVideoCollection() != null && videoInfo.getTags() != null &&
                videoInfo.getTags().length != 0) {
            String coverId = videoInfo.getVideoCollection().id;
            for (String cid : videoInfo.getTags()) {
                index ++;
                if (TextUtils.equals(coverId, cid)) {
                    return index;
                }
            }
            // Resets the counter so a miss reports 0, not the tag count.
            index = 0;
        }
        return index;
    }

    public static boolean isCocosPlayer(String pageType) {
        // TextUtils.equals makes a null pageType simply false.
        return TextUtils.equals(pageType, "detail") ||
                TextUtils.equals(pageType, "carousel") ||
                TextUtils.equals(pageType, "news");
    }

    public static boolean equalsAny(String src, String... targets) {
        // TextUtils.equals lets a null src match a null target; no targets at all gives false.
        for(String target : targets) {
            if (TextUtils.equals(src, target)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isVideoFollowed(TVMediaPlayerVideoInfo videoInfo) {
        // Lookup order: the current video's cid when non-empty; otherwise, with a collection, the
        // current vid when the collection id is empty or a stars id is set, else the collection
        // id. A null videoInfo, or one with neither a cid nor a collection, counts as not
        // followed.
        boolean isFollowed = false;
        if (videoInfo != null) {
            if (videoInfo.getCurrentVideo() != null && !TextUtils.isEmpty(videoInfo.getCurrentVideo().cid)) {
                isFollowed = FollowManager.getVideoRecordByIds(videoInfo.getCurrentVideo().cid, "") != null;
            } else if (videoInfo.getVideoCollection() != null) {
                if (TextUtils.isEmpty(videoInfo.getVideoCollection().id) ||
                        !TextUtils.isEmpty(videoInfo.getStarsId())) {
                    isFollowed = videoInfo.getCurrentVideo() != null
                            && FollowManager.getVideoRecordByIds("", videoInfo.getCurrentVideo().vid) != null;
                } else {
                    isFollowed = FollowManager.getVideoRecordByIds(videoInfo.getVideoCollection().id, "") != null;
                }
            }
        }
        return isFollowed;
    }

    public static void updatePlayInfoHistory(TVMediaPlayerVideoInfo videoInfo) {
        // Sets the history seek position, in milliseconds, on videoInfo. With no record, or a
        // record with empty v_time, it uses the live position; with a record for the current vid
        // it uses the stored time. In both cases the result is kept 20 seconds short of the end.
        long watchedTime = 0;
        if (videoInfo != null) {
            // The record is looked up by the collection id and the collection's current vid, or ""
            // when there is none.
            VideoInfo VideoInfoHistory = HistoryManager.getRecordByCidOrVid(
                    videoInfo.getVideoCollection().id, videoInfo.getVideoCollection().getCurrentVideo() != null ?
                            videoInfo.getVideoCollection().getCurrentVideo().vid : "");
            if (VideoInfoHistory == null || TextUtils.isEmpty(VideoInfoHistory.v_time)) {
                long duration = videoInfo.getDuration();
                long position = videoInfo.getCurrentPostion();

                TVCommonLog.i(TAG, "updatePlayInfoHistory: duration = [" + duration + "], position = ["
                        + position + "]");

                // Example: duration 300000 and position 297000 are within 5 s, giving 280000;
                // duration 10000 and position 8000 give -10000, raised to 0 below.
                if ((duration - position) < TimeUnit.SECONDS.toMillis(5)) {
                    position = duration - TimeUnit.SECONDS.toMillis(20);
                    TVCommonLog.i(TAG, "updatePlayInfoHistory: fall back 20 second. position = [" + position + "]");
                }

                if (position < 0) {
                    TVCommonLog.i(TAG, "updatePlayInfoHistory: fall back to 0 second. now position = [0]");
                    position = 0;
                }

                videoInfo.setPlayHistoryPos(position);
            } else {
                com.lanvenex.video.data.jce.Video mCurrentVideo = videoInfo.getCurrentVideo();
                // A record for a different vid leaves the history position as it was.
                if (videoInfo.getCurrentVideo() != null && TextUtils.equals(videoInfo.getCurrentVideo().vid, VideoInfoHistory.v_vid)) {
                    long duration = TVMediaPlayerUtils.getVideoDuration(VideoInfoHistory, mCurrentVideo);
                    // v_time "-2" is logged as watched to the end: duration 1500000 gives 1480000,
                    // and anything of 20 s or less gives 0.
                    if (Integer.toString(-2).equals(VideoInfoHistory.v_time)) {
                        watchedTime = 0;
                        if (duration > 20000) {
                            watchedTime = duration - 20000;
                        }
                        TVCommonLog.i(TAG, "startPlayer watch finished.total=" + mCurrentVideo.totalTime);
                    } else {
                        try {
                            // v_time holds seconds. Example: "1490" with duration 1500000 gives
                            // 1490000, capped to 1480000; text that is not a number gives 0 and an
                            // error log.
                            watchedTime = Long.parseLong(VideoInfoHistory.v_time);
                            watchedTime *= 1000;
                            if (duration > 20000 &&
                                    watchedTime > duration - 20000) {
                                watchedTime = duration - 20000;
                            }
                        } catch (NumberFormatException numberFormatException) {
                            watchedTime = 0;
                            TVCommonLog.e(TAG, "startPlayerd.history vtime format exception." + VideoInfoHistory.v_time);
                        }
                    }
                    videoInfo.setPlayHistoryPos(watchedTime);
                    TVCommonLog.i(TAG, "startPlayer   watchedTime = " + watchedTime);
                }
            }
        }
    }

    @Nullable
    public static String getString(Context context, String name) {
        // Resolves a string resource by its name; null for a missing context or resources, an
        // empty name, or a name ResHelper maps to id 0.
        if (context == null || TextUtils.isEmpty(name) || context.getResources() == null) {
            return null;
        }
        final int resId = ResHelper.getStringResIDByName(context, name);
        if (resId == 0) {
            return null;
        } else {
            return context.getString(resId);
        }
    }

    public static String getViewNameById(Context context, View v) {
        // "" for a null context or view, or a view without an id; otherwise the id's entry name,
        // such as "title" for an id declared as title.
        String name = "";
        if (context == null || v == null || v.getId() == View.NO_ID) {
            return name;
        }
        return context.getResources().getResourceEntryName(v.getId());
    }

    @NonNull
    public static ViewGroup.MarginLayoutParams getMarginLayoutParams(@NonNull View view) {
        // The view's own MarginLayoutParams are returned as they are; any other params are copied
        // into a new MarginLayoutParams keeping width and height, with a warning for subclasses. A
        // copy is not attached to the view, so edits to it need setLayoutParams to take effect.
        final ViewGroup.LayoutParams original = view.getLayoutParams();
        ViewGroup.MarginLayoutParams params = null;
        if (original instanceof ViewGroup.MarginLayoutParams) {
            params = (ViewGroup.MarginLayoutParams) original;
        } else if (original.getClass() == ViewGroup.LayoutParams.class) {
            params = new ViewGroup.MarginLayoutParams(original);
        } else {
            TVCommonLog.w(TAG, "getMarginLayoutParams: view[" + view + "] has a weird params[" + original + "]");
            params = new ViewGroup.MarginLayoutParams(original);
        }
        return params;
    }

    /**
     * 把view从它的父组件中删除
     *
     * @param view 待删除的view
     * @return 是否删除成功，如果view本身没有父组件也算删除成功
     */
    public static boolean removeFromParent(@NonNull View view) {
        // True also when the view has no parent; false when the parent is not a ViewManager, and
        // then the view stays where it is.
        final ViewParent original = view.getParent();
        if (original == null) {
            return true;
        }
        if (original instanceof ViewManager) {
            ((ViewManager) original).removeView(view);
            return true;
        }
        return false;
    }

    /**
     * 不限制大小地对view进行测量
     *
     * @param view 待测量的view
     * @return 返回测量得到的大小
     */
    public static Point measureWithoutLimit(View view) {
        // Both specs are UNSPECIFIED, so the view reports the size it wants with no bound; this is
        // a real measure pass and replaces the view's current measured size.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return new Point(view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    /**
     * 从BatchData中的拿出每页大小
     *
     * @param data 要处理的数据
     * @return 每页的最大数量
     */
    public static int getPageSizeFromBatchData(@NonNull BatchData data) {
        // For req_type 0 the size depends on page_type: 2 gives group_size times group_num (10 and
        // 3 give 30), 0 and 1 read their own page_size, and an unknown page_type gives 0. Any
        // other req_type gives MAX_PULL_PAGE_SIZE.
        switch (data.req_type) {
            case 0:
                switch (data.page_control.page_type) {
                    case 2:
                        return data.page_control.group_control.group_size * data.page_control.group_control.group_num;
                    case 0:
                        return data.page_control.pages_control.page_size;
                    case 1:
                        return data.page_control.pos_num_control.page_size;
                }
                break;

            default:
                return MAX_PULL_PAGE_SIZE;
        }
        return 0;
    }

    /**
     * 从BatchData中的拿出页码
     *
     * @param data 要处理的数据
     * @return 当前页码
     */
    public static int getPageIndexFromBatchData(@NonNull BatchData data) {
        // Page index by the same page_type cases; for type 1 it is start position over page size,
        // so start 40 with size 20 gives page 2. Every other case gives 0.
        switch (data.req_type) {
            case 0:
                switch (data.page_control.page_type) {
                    case 2:
                        return data.page_control.group_control.page_index;
                    case 0:
                        return data.page_control.pages_control.page_index;
                    case 1:
                        return data.page_control.pos_num_control.page_start_pos / data.page_control.pos_num_control
                                .page_size;
                }
                break;

            default:
                break;
        }
        return 0;
    }

    /**
     * 从BatchData中的拿出页码的字段
     *
     * @param data 要处理的数据
     * @return 页码在请求中的字段
     */
    public static String getPageIndexKeyFromBatchData(@NonNull BatchData data) {
        // Name of the request field carrying the page index, or the start position for page_type
        // 1; "" in every other case.
        switch (data.req_type) {
            case 0:
                switch (data.page_control.page_type) {
                    case 2:
                        return data.page_control.group_control.page_index_key;
                    case 0:
                        return data.page_control.pages_control.page_index_key;
                    case 1:
                        return data.page_control.pos_num_control.page_start_pos_key;
                }
                break;

            default:
                break;
        }
        return "";
    }

    /**
     * 从BatchData中的拿出页大小的字段
     *
     * @param data 要处理的数据
     * @return 页大小在请求中的字段
     */
    public static String getPageSizeKeyFromBatchData(@NonNull BatchData data) {
        // Only page types 0 and 1 have a size field here; type 2 and the rest give "".
        switch (data.req_type) {
            case 0:
                switch (data.page_control.page_type) {
                    case 0:
                        return data.page_control.pages_control.page_size_key;
                    case 1:
                        return data.page_control.pos_num_control.page_size_key;
                }
                break;

            default:
                break;
        }
        return "";
    }

    /**
     * 从BatchData中拿出数据总数
     *
     * @param data 要处理的数据
     * @return 数据总数，0和正整数都是有效值
     */
    public static int getItemCountFromBatchData(@NonNull BatchData data) {
        // A missing page_control or a negative count both give 0.
        return data.page_control != null && data.page_control.count >= 0 ? data.page_control.count : 0;
    }

    public static void setLayoutHeight(View view, int height) {
        // Missing params are created with WRAP_CONTENT width; setLayoutParams runs only when the
        // height really changes, so an equal height requests no new layout.
        if (view != null) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params == null) {
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
                view.setLayoutParams(params);
            } else if (params.height != height) {
                params.height = height;
                view.setLayoutParams(params);
            }
        }
    }

    /**
     * 检查obj是否是null，是的话打印一个日志
     *
     * @param obj 要检查的对象
     * @param tag 日志的TAG
     * @param where 调用的位置
     * @param name 对象的业务名
     * @return obj是否不是null
     */
    public static boolean isNotNull(@Nullable Object obj, String tag, String where, String name) {
        // Logs at warn level as "where: name is NULL!" and returns false so callers can bail out
        // in one line.
        if (obj == null) {
            TVCommonLog.w(tag, where + ": " + name + " is NULL!");
            return false;
        }
        return true;
    }

    public static void setLayoutMarginLeft(@NonNull View view, int marginLeft) {
        // -1 for the other three sides tells setLayoutMargin to leave them as they are.
        setLayoutMargin(view, marginLeft, -1, -1, -1);
    }

    public static void setLayoutMarginTop(@NonNull View view, int marginTop) {
        setLayoutMargin(view, -1, marginTop, -1, -1);
    }

    public static void setLayoutMarginRight(@NonNull View view, int marginRight) {
        setLayoutMargin(view, -1, -1, marginRight, -1);
    }

    public static void setLayoutMarginBottom(@NonNull View view, int marginBottom) {
        setLayoutMargin(view, -1, -1, -1, marginBottom);
    }

    public static void setLayoutMargin(@NonNull View view, int marginLeft, int marginTop, int marginRight, int marginBottom) {
        // Views whose params are not MarginLayoutParams are left alone; setLayoutParams runs only
        // when a margin actually changed.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams && setLayoutMargin((ViewGroup.MarginLayoutParams) params,
                marginLeft,
                marginTop,
                marginRight,
                marginBottom)) {
            view.setLayoutParams(params);
        }
    }

    public static boolean setLayoutMargin(@NonNull ViewGroup.MarginLayoutParams params, int marginLeft, int marginTop, int marginRight, int
            marginBottom) {
        // A negative argument means keep that side, so no margin can be set negative through here.
        // Example: (5, -1, -1, -1) on margins (0, 8, 0, 0) sets left to 5 and returns true; asking
        // for a left of 0 when it is already 0 returns false.
        boolean changed = false;
        if (marginLeft >= 0 && params.leftMargin != marginLeft) {
            params.leftMargin = marginLeft;
            changed = true;
        }
        if (marginTop >= 0 && params.topMargin != marginTop) {
            params.topMargin = marginTop;
            changed = true;
        }
        if (marginRight >= 0 && params.rightMargin != marginRight) {
            params.rightMargin = marginRight;
            changed = true;
        }
        if (marginBottom >= 0 && params.bottomMargin != marginBottom) {
            params.bottomMargin = marginBottom;
            changed = true;
        }
        return changed;
    }

    /**
     * 1080*1920 设计稿根据高度的放大或者缩放倍数
     *
     * @param context 上下文
     * @return 返回放大缩放比
     */
    public static float getScale(@NonNull Context context) {
        // Screen height over 1080: 720 gives about 0.667 and 2160 gives 2.0.
        return (float) AppUtils.getScreenHeight(context) / 1080f;
    }

    /**
     * The first of the keys whose value is a non-empty string, else the default.
     */
    public static String getFirstNonEmptyValue(ActionValueMap map, String defaultValue, String... keys) {
        // Keys are tried in the order given; a null map or keys array gives the default straight
        // away.
        if (map != null && keys != null) {
            for (String key : keys) {
                String value = map.getString(key);
                if (!TextUtils.isEmpty(value)) {
                    return value;
                }
            }
        }
        return defaultValue;
    }

    public static String getFirstNonEmptyArg(Map<String, com.lanvenex.video.data.jce.base_struct.Value> args, String... keys) {
        if (args != null && keys != null) {
            for (String key : keys) {
                // Values are read through the inherited getStringValue; when every key is missing
                // or empty the result is null.
                String value = getStringValue(args, key, null);
                if (!TextUtils.isEmpty(value)) {
                    return value;
                }
            }
        }
        return null;
    }

    public static String getFirstNonEmptyStringOrDefault(Map<String, String> map, String defaultValue, String... keys) {
        // Same first-match rule over a plain string map, with the default for a null map, null
        // keys or no match.
        if (map != null && keys != null) {
            for (String key : keys) {
                String value = map.get(key);
                if (!TextUtils.isEmpty(value)) {
                    return value;
                }
            }
        }
        return defaultValue;
    }

    public static String getFirstNonEmptyString(Map<String, String> map, String... keys) {
        // Same lookup with null as the fallback.
        return getFirstNonEmptyStringOrDefault(map, null, keys);
    }

    public static boolean isNotEmpty(java.util.Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }

    /**
     * Days since 1970-01-01 in the device's time zone.
     */
    public static int getEpochDay() {
        // Adds the zone's offset at this instant, daylight saving included, before dividing, so
        // the count changes at local midnight. Example: at 20:00 UTC in a UTC+8 zone it is already
        // 04:00 local, so the next day's number comes back.
        long now = System.currentTimeMillis();
        return (int) TimeUnit.MILLISECONDS.toDays(now + java.util.TimeZone.getDefault().getOffset(now));
    }

    public static com.tencent.qqlivetv.widget.RecyclerView.ViewHolder getViewHolder(
            com.tencent.qqlivetv.widget.RecyclerView list, int position) {
        // Null for a null list; otherwise whatever the list finds at that adapter position.
        return list == null ? null : list.findViewHolderForAdapterPosition(position);
    }

    public static void putAll(JSONObject json, Map<String, String> values) {
        // Each entry goes through the inherited putJsonOpt; a null map leaves the JSON as it was.
        if (values != null) {
            for (Map.Entry<String, String> entry : values.entrySet()) {
                putJsonOpt(json, entry.getKey(), entry.getValue());
            }
        }
    }

    public static String join(List<String> values, char separator) {
        // A null list gives "", as does an empty one.
        return values == null ? "" : TextUtils.join(String.valueOf(separator), values);
    }

    /**
     * The activity's A/B test aids with the new ones added: both are comma-joined lists, an aid
     * already held is not added twice, and an empty side leaves the other as it is.
     */
    public static String mergeAbTestAid(String current, String added) {
        // Example: "a,b" merged with "b,c" gives "a,b,c", and empty items from ",," are dropped.
        // When current is empty, added comes back as it is without de-duplication, or "" when
        // added is null.
        if (TextUtils.isEmpty(current)) {
            return added == null ? "" : added;
        }
        if (TextUtils.isEmpty(added)) {
            return current;
        }
        List<String> aids = new ArrayList<>();
        for (String aid : TextUtils.split(current, ",")) {
            if (!aid.isEmpty() && !aids.contains(aid)) {
                aids.add(aid);
            }
        }
        for (String aid : TextUtils.split(added, ",")) {
            if (!aid.isEmpty() && !aids.contains(aid)) {
                aids.add(aid);
            }
        }
        return join(aids, ',');
    }

    /** The vids of the videos joined with commas; a null video or vid adds an empty slot. */
    public static String joinVids(List<? extends com.lanvenex.video.data.jce.Video> videos) {
        if (videos == null) {
            return "";
        }
        // Example: videos with vids "x", null and "y" give "x,,y"; an empty list gives "".
        List<String> vids = new ArrayList<>(videos.size());
        for (com.lanvenex.video.data.jce.Video video : videos) {
            vids.add(video == null || video.vid == null ? "" : video.vid);
        }
        return join(vids, ',');
    }

    /** Whether the view is attached and hangs under its window's decor view. */
    public static boolean isInDecorView(View view) {
        // isDecorRootView is inherited; a null or detached view gives false before it is asked.
        return view != null && view.isAttachedToWindow() && isDecorRootView(view);
    }

    /** A follow made from the online list unless the action says is_online=0. */
    public static boolean isOnline(ActionValueMap values) {
        // A null map or a map without "is_online" counts as online; only the exact string "0"
        // gives false.
        return values == null || !(values.containsKey("is_online") && "0".equals(values.getString("is_online")));
    }

    /**
     * Called before the H5 login page is started from the given activity; it only notes the
     * request, the login page itself does the work.
     */
    public static void prepareH5Login(Activity activity) {
        // Only writes a log line with the activity.
        TVCommonLog.i("TvVideoUtils", "prepareH5Login: " + activity);
    }

    public static void dumpStackTraceIfDebug() {
        // The inherited stack dump runs only when debug logging is on.
        if (TVCommonLog.isDebug()) {
            dumpCurrentStack();
        }
    }

    /**
     * Returns the same value as isRightNotSupported; both negate isFeatureEnabled.
     */
    public static boolean isFeatureDisabled() {
        return !isFeatureEnabled();
    }

    public static boolean isRightNotSupported() {
        return !isFeatureEnabled();
    }

    /** The text without its highlight marks. */
    public static CharSequence toCharSequence(String text) {
        // Null gives ""; otherwise the inherited stripHighlightTags does the work.
        return text == null ? "" : stripHighlightTags(text);
    }
}
