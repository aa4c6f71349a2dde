/*
 * Turns cloud JSON records for history, follow and recommendation entries into model objects, and
 * builds the JSON request bodies and parameter maps sent back for history, child-history and
 * follow calls. The parsers read with the opt* accessors, so a missing key yields an empty string,
 * zero or false instead of an exception; several of them return null when the title or picture is
 * empty. Report data for each item starts from the base map in buildBaseReportParams, and
 * server-supplied "reportData" entries are then written over it. It also supplies the endpoint
 * URLs, maps request types to operation groups, and stores history data versions in MMKV under
 * fixed keys.
 */
package com.tencent.qqlivetv.model.cloud;

import android.text.TextUtils;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.OttTag;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.helper.HttpHelper;
import com.lanvenex.video.logic.GlobalCompileConfig;
import com.lanvenex.video.util.AppUtils;
import com.lanvenex.video.util.MmkvUtils;
import com.tencent.qqlive.constants.AppConstants;
import com.tencent.qqlivetv.model.jce.Database.BxbkInfo;
import com.tencent.qqlivetv.model.jce.Database.OttTagImage;
import com.tencent.qqlivetv.model.jce.Database.PgcInfo;
import com.tencent.qqlivetv.model.jce.Database.SquareTag;
import com.tencent.qqlivetv.model.jce.Database.StarInfo;
import com.tencent.qqlivetv.model.jce.Database.TeamInfo;
import com.tencent.qqlivetv.model.jce.Database.TopicInfo;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.record.utils.RecordCommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.home.JceDeepCopy;
import app.json.ActionJsonParser;

public class CloudDataWrapper {
    private static final String TAG = "CloudDataWrapper";

    /**
     * Returns null when c_title or c_pic_url is empty or missing. followTime is the larger of
     * follow_time and update_time, so follow_time 100 with update_time 250 gives 250, and both
     * missing gives 0. Report data uses position 0, the title as module name and eid "poster".
     */
    public static BxbkInfo parseBxbkInfo(JSONObject json) {
        BxbkInfo item = new BxbkInfo();
        item.bxbk_aid = json.optString("bxbk_aid");
        item.bxbk_cid = json.optString("bxbk_cid");
        item.title = json.optString("c_title");
        item.pic_url = json.optString("c_pic_url");
        item.followTime = Math.max(json.optInt("follow_time"), json.optInt("update_time"));
        // The report info is built before the emptiness check below, so it is computed even for
        // entries that are then dropped.
        item.dtReportInfo = parseDtReportInfo(json, 0, item.title, "poster");
        if(TextUtils.isEmpty(item.title) || TextUtils.isEmpty(item.pic_url)){
            return null;
        }else {
            return item;
        }
    }


    /**
     * Same rules as parseBxbkInfo: null on an empty title or picture, followTime is the later of
     * the follow and update times. The eid here is "head" instead of "poster".
     */
    public static StarInfo parseStarInfo(JSONObject json) {
        StarInfo item = new StarInfo();
        item.star_id = json.optString("star_id");
        item.title = json.optString("c_title");
        item.pic_url = json.optString("c_pic_url");
        item.followTime = Math.max(json.optInt("follow_time"), json.optInt("update_time"));
        item.dtReportInfo = parseDtReportInfo(json, 0, item.title, "head");
        if(TextUtils.isEmpty(item.title) || TextUtils.isEmpty(item.pic_url)){
            return null;
        }else {
            return item;
        }
    }

    /**
     * Unlike the star and bxbk parsers, followTime comes from follow_time alone, and update_time
     * is ignored. The entry is dropped, with null returned, when the title or picture is empty.
     */
    public static PgcInfo parsePgcInfo(JSONObject json) {
        PgcInfo item = new PgcInfo();
        item.pgc_id = json.optString("pgc_id");
        item.title = json.optString("c_title");
        item.pic_url = json.optString("c_pic_url");
        item.followTime = json.optInt("follow_time");
        item.pgc_update = json.optBoolean("pgc_update");
        item.pgc_update_tag = json.optString("pgc_update_tag");
        item.v_logo = json.optString("v_logo_url");
        item.dtReportInfo = parseDtReportInfo(json, 0, item.title, "head");
        if(TextUtils.isEmpty(item.title) || TextUtils.isEmpty(item.pic_url)){
            return null;
        }else {
            return item;
        }
    }

    /**
     * competition_id is kept with team_id because buildFollowRequest sends both for a team item.
     * Returns null on an empty title or picture, as the other follow parsers do.
     */
    public static TeamInfo parseTeamInfo(JSONObject json) {
        TeamInfo item = new TeamInfo();
        item.team_id = json.optString("team_id");
        item.title = json.optString("c_title");
        item.pic_url = json.optString("c_pic_url");
        item.competition_id = json.optString("competition_id");
        item.followTime = json.optInt("follow_time");
        item.dtReportInfo = parseDtReportInfo(json, 0, item.title, "head");
        if(TextUtils.isEmpty(item.title) || TextUtils.isEmpty(item.pic_url)){
            return null;
        }else {
            return item;
        }
    }


    /**
     * Topic entries report under eid "poster", like bxbk entries. followTime uses only
     * follow_time.
     */
    public static TopicInfo parseTopicInfo(JSONObject json) {
        TopicInfo item = new TopicInfo();
        item.topic_id = json.optString("topic_id");
        item.title = json.optString("c_title");
        item.pic_url = json.optString("c_pic_url");
        item.followTime = json.optInt("follow_time");
        item.dtReportInfo = parseDtReportInfo(json, 0, item.title, "poster");
        if (TextUtils.isEmpty(item.title) || TextUtils.isEmpty(item.pic_url)){
            return null;
        }else {
            return item;
        }

    }

    /**
     * Reads the fixed "square_imgtag" array, and each element's "param" value becomes the picture
     * URL. A missing array gives an empty list. If an element is not an object, getJSONObject
     * throws, and the catch returns the tags parsed before it, so the result can be a partial list
     * but never null.
     */
    private static ArrayList<SquareTag> parseSquareTags(JSONObject json) {
        ArrayList<SquareTag> arrayList = new ArrayList<>();
        try {
            JSONArray array = json.optJSONArray( "square_imgtag");
            if(array != null){
                for(int i = 0; i < array.length(); i ++){
                    SquareTag squareTag = new SquareTag();
                    JSONObject tag = array.getJSONObject(i);
                    squareTag.width = tag.optInt( "width");
                    squareTag.height = tag.optInt("height");
                    squareTag.strPicUrl = tag.optString("param");
                    arrayList.add(squareTag);
                }
            }
        }catch (JSONException ex){
            TVCommonLog.e( TAG, "readSquareTagJson JSONException : " + ex.getMessage());
        }

        return arrayList;
    }

    public static ArrayList<OttTagImage> parseOttTagImages(JSONObject json, final String keyInJson) {
        // Fixes the picture key to "picUrl"; callers choose only which array key to read.
        return parseOttTagImageList(json, keyInJson, "picUrl");
    }

    /**
     * The JSON "position" value becomes tagImageTyp. A missing array gives an empty list, and a
     * non-object element stops the loop, leaving the entries read so far.
     */
    public static ArrayList<OttTagImage> parseOttTagImageList(JSONObject json, final String keyInJson,
                                                          final String keyPicUrlInJson) {
        ArrayList<OttTagImage> arrayList = new ArrayList<>();
        try {
            JSONArray array = json.optJSONArray(keyInJson);
            if(array != null){
                for(int i = 0; i < array.length(); i ++) {
                    OttTagImage ottTagImage = new OttTagImage();
                    JSONObject tag = array.getJSONObject(i);
                    ottTagImage.tagImageTyp = tag.optInt("position");
                    ottTagImage.width = tag.optInt("width");
                    ottTagImage.height = tag.optInt("height");
                    ottTagImage.strPicUrl = tag.optString(keyPicUrlInJson);
                    arrayList.add(ottTagImage);
                }
            }
        }catch (JSONException ex){
            TVCommonLog.e( TAG, "readSquareTagJson JSONException : " + ex.getMessage());
        }
        return arrayList;
    }

    /**
     * Same loop as parseOttTagImageList but fills OttTag and keeps "tagPos" as the position.
     * Errors are logged and the partial list is returned.
     */
    public static ArrayList<OttTag> parseOttTags(JSONObject json, final String label) {
        ArrayList<OttTag> arrayList = new ArrayList<>();
        try {
            JSONArray array = json.optJSONArray(label);
            if(array != null){
                for(int i = 0; i < array.length(); i ++) {
                    OttTag ottTag = new OttTag();
                    JSONObject tag = array.getJSONObject(i);
                    ottTag.tagPos = tag.optInt("tagPos");
                    ottTag.width = tag.optInt("width");
                    ottTag.height = tag.optInt("height");
                    ottTag.picUrl = tag.optString("picUrl");
                    arrayList.add(ottTag);
                }
            }
        }catch (JSONException ex){
            TVCommonLog.e( TAG, "readSquareTagJson JSONException : " + ex.getMessage());
        }
        return arrayList;
    }

    /**
     * The title is checked before the object is allocated, so an entry without c_title costs
     * nothing and returns null. Several keys differ from the field names: video_id goes to v_vid,
     * duration to v_tl and follow_time to viewTime. Report data comes from "dt_reportInfo", not
     * the "dtReportInfo" key read by parseDtReportInfo.
     */
    public static VideoInfo parseVideoInfo(JSONObject json) {
        String titleStr = json.optString("c_title");
        if (TextUtils.isEmpty(titleStr)) return null;
        VideoInfo item = new VideoInfo();
        item.columnid = json.optString("c_column_id");
        item.c_cover_id = json.optString("c_cover_id");
        item.pid = json.optString("pid");
        // iSubType is set to 2 only when a pid is present; otherwise it keeps its default.
        if (!TextUtils.isEmpty(item.pid)) item.iSubType = 2;
        item.c_title = titleStr;
        item.c_second_title = json.optString("c_second_title");
        item.tv_imgtag = json.optString("tv_imgtag");
        item.c_ep_num = json.optString("c_ep_num");
        item.c_outsite_episode = json.optString("c_outsite_episode");
        item.c_pic3_url = json.optString("c_pic3_url");
        item.c_pic_url = json.optString("c_pic_url");
        item.c_publish_date = json.optString("c_publish_date");
        item.c_type = json.optString("c_type");
        item.v_vid = json.optString("video_id");
        item.v_title = json.optString("v_title");
        item.v_imgtag = json.optString("v_imgtag");
        item.v_tl = json.optString("duration");
        item.v_time = json.optString("v_time");
        item.redpoint = json.optString("redpoint");
        item.episode_updated = json.optString("episode_updated");
        item.score = formatScore(json.optString("score"));
        item.viewTime = json.optInt("follow_time");
        item.squareTags = parseSquareTags(json);
        item.ottTags = parseOttTagImages(json, "ott_imgtag");
        item.dtReportMap = parseReportMap(json, "dt_reportInfo");
        item.has_subscribed = json.optBoolean("has_subscribed");
        item.isOnline = json.optBoolean("is_online");
        item.goingToPubtimeText = json.optString("going_to_pubtime_text");
        item.goingToPubtime = json.optLong("going_to_pubtime");
        return item;
    }


    /**
     * Normalises a score string to one decimal place. "0" or "00" parse to zero and become "",
     * while "0.0" fails integer parsing and is kept. "8" becomes "8.0". "8.75" is cut, not
     * rounded, to "8.7", and "8.5" is unchanged. An empty string stays empty, and null stays null,
     * because parseInt(null) throws NumberFormatException and isEmpty(null) is true.
     */
    public static String formatScore(String score) {
        int i = -1;
        try {
            i = Integer.parseInt(score);
        } catch (NumberFormatException e) {
        }
        // i stays -1 whenever parsing fails, so only a genuine integer zero clears the score.
        if (i == 0) return "";
        if (!TextUtils.isEmpty(score)) {
            int pos = score.indexOf(".");
            // pos < length - 2 means at least two digits follow the dot; keeping pos + 2
            // characters leaves exactly one.
            if (pos < 0) score += ".0";
            else if (pos < (score.length() - 2)) score = score.substring(0, pos + 2);
        }
        return score;
    }

    /**
     * Base parameters are built first, then every key in dtReportInfo.reportData is written over
     * them. A server value for a key such as "eid" or "mod_idx" therefore replaces the locally
     * built one. mod_id_tv is always "historyFollow" unless the server data overrides it.
     */
    protected static DTReportInfo parseDtReportInfo(JSONObject json,
            int posterPosition, String moduleName, String tabId) {
        Map<String, String> reportMap = CloudDataWrapper.buildBaseReportParams(posterPosition, moduleName, tabId, "historyFollow");
        JSONObject reportInfo = json.optJSONObject("dtReportInfo");
        if (reportInfo != null) {
            JSONObject reportData = reportInfo.optJSONObject("reportData");
            if (reportData != null) {
                Iterator<String> it = reportData.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    // optString turns non-string JSON values, such as numbers, into their string
                    // form, so the map holds only strings.
                    String value = reportData.optString(key, "");
                    reportMap.put(key, value);
                }
            }
        }
        DTReportInfo dtReportInfo = new DTReportInfo();
        dtReportInfo.reportData = JceDeepCopy.copyMap(reportMap, null, null);
        return dtReportInfo;
    }

    /**
     * mod_idx and item_idx both carry posterPosition, and the group, line, component and grid
     * indices are fixed at "0". For example, position 3 with eid "head" gives mod_idx "3" and
     * item_idx "3", and no poster_type_tv key.
     */
    private static Map<String, String> buildBaseReportParams(int posterPosition, String moduleName, String eid, String modIdTv) {
        Map<String, String> params = new HashMap<>();
        params.put("eid", eid);
        // mod_title
        params.put("mod_title", moduleName);
        // mod_idx
        params.put("mod_idx", "" + posterPosition);
        // mod_id_tv
        params.put("mod_id_tv", modIdTv);

        // mod_type, jump_to and jump_to_extra are always present but empty, so the map always
        // holds these keys.
        params.put("mod_type", "");
        params.put("group_idx", "0");
        params.put("line_idx", "0");
        params.put("component_idx", "0");
        params.put("grid_idx", "0");

        params.put("item_idx", "" + posterPosition);

        params.put("jump_to", "");

        params.put("jump_to_extra", "");

        // pull_time 时间戳，按信息流向服务器拉取数据的时间戳
        long nowMills = RenbeLixManager.getInstance().getCurrentTimeSync();
        // pull_time is taken when the map is built, so each call carries the current synced time,
        // not the time the data was fetched.
        params.put("pull_time", "" + nowMills);
        // Only eid "poster" gets poster_type_tv "pic"; "head" entries carry no poster type.
        if (TextUtils.equals(eid, "poster")) {
            params.put("poster_type_tv", "pic");
        }
        return params;
    }

    /**
     * Fixes mod_id_tv to "historyFollow"; the position is always 0 through
     * buildItemReportParamsWithIds.
     */
    public static Map<String, String> buildItemReportParams(String cid, String vid, String pgStarId, String moduleName, String eid) {
        return buildItemReportParamsWithIds(cid, vid, pgStarId, moduleName, eid, "historyFollow");
    }

    public static Map<String, String> buildItemReportParamsWithIds(
            String cid, String vid, String pgStarId, String moduleName, String eid, String modIdTv) {
        // cid, vid and pg_starid are added after the base map and none of them is a base key, so
        // nothing built there is overwritten.
        Map<String, String> reportParams = buildBaseReportParams(0, moduleName, eid, modIdTv);

        reportParams.put("cid", cid);

        reportParams.put("vid", vid);

        reportParams.put("pg_starid", pgStarId);

        return reportParams;
    }

    /**
     * All parsing runs inside the try. Because the object is created first, an exception later
     * returns a partly filled RecommendInfo, not null. action is set only when an "action" object
     * is present.
     */
    public static RecommendInfo parseRecommendInfo(final JSONObject jsonObject, int posterPosition, int handlerType) {
        RecommendInfo recommendInfo = null;
        try {
            recommendInfo = new RecommendInfo();
            recommendInfo.title = jsonObject.optString("title");
            recommendInfo.picture = jsonObject.optString("picture");
            recommendInfo.describe = jsonObject.optString("describe");
            recommendInfo.score = jsonObject.optString("score");
            recommendInfo.episodeUpdate = jsonObject.optString("episode_update");
            recommendInfo.ottTags = CloudDataWrapper.parseOttTags(jsonObject, "ott_tags");
            JSONObject actionJson = jsonObject.optJSONObject("action");
            if (actionJson != null) {
                recommendInfo.action = parseAction(actionJson, posterPosition);
            }
            String tabId = "poster";
            // handlerType 3, 4 or 5 reports under eid "head", and any other value under "poster";
            // for example, 4 gives "head" and 1 gives "poster".
            if ((handlerType == 3) || (handlerType == 4) || (handlerType == 5)) {
                tabId = "head";
            }

            recommendInfo.dtReportInfo = parseDtReportInfo(jsonObject, posterPosition, recommendInfo.title, tabId);
        } catch (Exception e) {
            TVCommonLog.e("CloudDataWrapper", "readRecommendInfoFromJson exception = " + e.getMessage());
        }
        return recommendInfo;
    }


    /**
     * actionId defaults to 0 when missing. actionArgs is left unset when the JSON has no
     * "actionArgs" object, and then poster_position is not added either.
     */
    public static Action parseAction(JSONObject json, int posterPosition) {
        Action action = new Action();
        action.actionId = json.optInt("actionId");

        JSONObject actionArgsJson = json.optJSONObject("actionArgs");
        if (actionArgsJson != null) {
            Map<String, Value> actionArgs = new HashMap<>();
            Iterator<String> it = actionArgsJson.keys();
            while (it.hasNext()) {
                String key = it.next();
                // A value that is not a JSON object comes back as null from optJSONObject and is
                // passed on to parseValue unchanged.
                JSONObject ValueJson = actionArgsJson.optJSONObject(key);
                actionArgs.put(key, ActionJsonParser.parseValue(ValueJson));
            }

            // poster_position is written after the loop, so it replaces any argument of the same
            // name sent by the server.
            Value value = new Value();
            value.intVal = posterPosition;
            actionArgs.put("poster_position", value);
            action.actionArgs = actionArgs;
        }
        return action;
    }

    public static String getTinyKeyUrl() {
        // Each URL getter joins the request-type prefix from HttpHelper, the video domain and a
        // fixed path; the path is the only part that changes between them.
        return HttpHelper.getAPPRequestType() + GlobalCompileConfig.getVideoDomain() + "/i-tvbin/tiny_key/get_tiny_key";
    }

    /**
     * pf and platform are fixed strings. The guid is read from the device on each call, and
     * reqJson is passed through as one parameter.
     */
    public static Map<String, String> buildOpenParams(String reqJson) {
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("oauth_consumer_key", AppConstants.OPEN_APP_ID);
        requestParams.put("pf", "qzone");
        requestParams.put("platform", "8");
        requestParams.put("guid", DeviceHelper.getGUID());
        requestParams.put("reqjson", reqJson);
        return requestParams;
    }

    /**
     * Groups the detailed request types into four operation families. Any type not listed returns
     * null, so callers must handle null. A null reqType makes the switch throw
     * NullPointerException.
     */
    public static CloudRequestType.CloudOperateType toOperateType(CloudRequestType.CloudReqType reqType) {
        switch (reqType) {
            case CLOUD_REQUEST_HISTORY_ADD:
            case CLOUD_REQUEST_HISTORY_DEL:
            case CLOUD_REQUEST_HISTORY_CLEAN:
            case CLOUD_REQUEST_HISTORY_CONTINUE:
            case CLOUD_REQUEST_HISTORY_GETLIST:
            case CLOUD_REQUEST_HISTORY_GETALL:
                return CloudRequestType.CloudOperateType.CLOUD_REQUEST_HISTORY;
            case CLOUD_REQUEST_FOLLOW_ADD:
            case CLOUD_REQUEST_FOLLOW_CANCEL:
            case CLOUD_REQUEST_FOLLOW_CLEAN:
            case CLOUD_REQUEST_FOLLOW_GETLIST:
            case CLOUD_REQUEST_FOLLOW_VERIFY:
            case CLOUD_REQUEST_FOLLOW_SYNC:
                return CloudRequestType.CloudOperateType.CLOUD_REQUEST_FOLLOW;
            case CLOUD_REQUEST_HISTORY_CHILD_ADD:
            case CLOUD_REQUEST_HISTORY_CHILD_SYNC:
                return CloudRequestType.CloudOperateType.CLOUD_REQUEST_CHILD_HISTORY;
            case CLOUD_REQUEST_LIKE_ADD:
            case CLOUD_REQUEST_LIKE_CANCEL:
            case CLOUD_REQUEST_LIKE_CLEAN:
            case CLOUD_REQUEST_LIKE_STATUS:
            case CLOUD_REQUEST_LIKE_GETLIST:
            case CLOUD_REQUEST_DISLIKE_ADD:
            case CLOUD_REQUEST_DISLIKE_CANCEL:
            case CLOUD_REQUEST_DISLIKE_CLEAN:
            case CLOUD_REQUEST_DISLIKE_STATUS:
            case CLOUD_REQUEST_DISLIKE_GETLIST:
                return CloudRequestType.CloudOperateType.CLOUD_REQUEST_LIKE;
            default:
                return null;
        }
    }

    public static String getChildHistoryUrl() {
        // The history, follow and child-history paths carry a fixed tv_cgi_ver=2.0 query; the
        // tiny-key and recommend paths do not.
        return HttpHelper.getAPPRequestType() + GlobalCompileConfig.getVideoDomain() + "/i-tvbin/kt_child_view_history/?" + "tv_cgi_ver=2.0";
    }

    public static String getFollowVideoUrl() {
        return HttpHelper.getAPPRequestType() + GlobalCompileConfig.getVideoDomain() + "/v3/video/follow_video?" + "tv_cgi_ver=2.0";
    }

    public static String getPivosFollowVideoUrl() {
        return HttpHelper.getAPPRequestType() + GlobalCompileConfig.getVideoDomain() + "/pivos-tvbin/follow/followvideo?" + "tv_cgi_ver=2.0";
    }

    public static String getViewHistoryUrl() {
        return HttpHelper.getAPPRequestType() + GlobalCompileConfig.getVideoDomain() + "/v3/video/view_history?" + "tv_cgi_ver=2.0";
    }

    /**
     * 历史记录批量请求
     *
     * @param list        请求列表
     * @param reqType     请求类型
     * @param pageContext 分页上下文，为 null 时不传
     * @param dataVersion 数据版本，为 null 时不传
     * @param scene       场景，小于 0 时不传
     * @return ..
     */
    public static String buildHistoryRequest(
            List<VideoInfo> list,
            CloudRequestType.CloudReqType reqType,
            String pageContext, String dataVersion, int scene) {
        // The cmd value depends on the enum's ordinal, not its name. Ordinals 0 to 5 map to cmd 1
        // to 6, and any later constant gets cmd 0. Reordering or inserting constants at the front
        // of CloudReqType would therefore change the command sent.
        int ordinal = reqType.ordinal();
        try {
            int cmd;
            switch (ordinal) {
                case 0:
                    cmd = 1;
                    break;
                case 1:
                    cmd = 2;
                    break;
                case 2:
                    cmd = 3;
                    break;
                case 3:
                    cmd = 4;
                    break;
                case 4:
                    cmd = 5;
                    break;
                case 5:
                    cmd = 6;
                    break;
                default:
                    cmd = 0;
                    break;
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cmd", cmd);
            jsonObject.put("ostype", 8);
            jsonObject.put("appVer", AppUtils.getAppVersion());
            if (pageContext != null) {
                jsonObject.put("page_context", pageContext);
            }
            // timeStamp is always 0 and all is always 1 here. page_context and data_version are
            // sent only when non-null, and scene only when it is zero or more, so -1 omits it and
            // 0 sends it.
            jsonObject.put("timeStamp", 0);
            jsonObject.put("all", 1);
            if (dataVersion != null) {
                jsonObject.put("data_version", dataVersion);
            }
            if (scene >= 0) {
                jsonObject.put("scene", scene);
            }
            jsonObject.put("support_no_copyright", true);
            // A null list leaves out viewInfo entirely, while an empty list sends an empty array.
            if (list != null) {
                JSONArray viewInfo = new JSONArray();
                for (VideoInfo info : list) {
                    JSONObject videoJson = new JSONObject();
                    videoJson.put("columnid", info.columnid);
                    // cid and vid are sent empty when the pid stands in for the cover id
                    if (!TextUtils.isEmpty(info.pid) && TextUtils.equals(info.pid, info.c_cover_id)) {
                        videoJson.put("cid", "");
                        videoJson.put("vid", "");
                    } else {
                        videoJson.put("cid", info.c_cover_id);
                        videoJson.put("vid", info.v_vid);
                    }
                    videoJson.put("pid", info.pid);
                    // from_context is sent only for a non-empty pvid, in the form "pvid=" followed
                    // by the value.
                    if (!TextUtils.isEmpty(info.pvid)) {
                        videoJson.put("from_context", "pvid=" + info.pvid);
                    }
                    videoJson.put("strTime", info.v_time);
                    // viewTime is sent as a string, while iHD and scene keep their numeric types.
                    videoJson.put("viewTime", String.valueOf(info.viewTime));
                    videoJson.put("iHD", info.iHD);
                    videoJson.put("scene", info.sceneType);
                    viewInfo.put(videoJson);
                    TVCommonLog.i(TAG,
                            "historyReqToJson cid = " + info.c_cover_id + " vid = " + info.v_vid + " pid = " + info.pid
                            + " strTime = " + info.v_time + "viewTime = " + info.viewTime + " data_version = " + dataVersion);
                }
                jsonObject.put("viewInfo", viewInfo);
            }
            return jsonObject.toString();
        } catch (JSONException ex) {
            TVCommonLog.e( TAG, "historyReqToJson JSONException : " + ex.getMessage());
        }
        // Any JSONException while building gives the literal "{}", never null.
        return "{}";
    }

    /**
     * 将观看时间（秒）转换为日期时间（秒）
     */
    private static int convertViewTimeToDateTime(int viewTime) {
        // viewTime is widened to long before multiplying, so large second counts do not overflow
        // int; 2,000,000,000 seconds gives 2,000,000,000,000 ms. Any Throwable from getTodayTime
        // leaves 0, so the result is then 0. The division by 1000 brings the value back to seconds
        // before the int cast.
        long intLastReqTime = 0;
        try {
            intLastReqTime = RecordCommonUtils.getTodayTime((long) viewTime * 1000);
        } catch (Throwable throwable) {
            TVCommonLog.e( TAG, "convertFromViewTimeToDateTime ParseException:" + throwable.getMessage());
        }
        return (int) (intLastReqTime / 1000);
    }

    /**
     * Unlike parseVideoInfo, the keys here match the field names (v_vid, v_tl, viewTime), and the
     * entry is never dropped. datetime is derived from viewTime through convertViewTimeToDateTime,
     * so it is 0 when viewTime is missing or conversion fails.
     */
    public static VideoInfo parseHistoryVideoInfo(JSONObject json) {
        VideoInfo videoInfo = new VideoInfo();
        videoInfo.columnid = json.optString("columnid");
        videoInfo.c_cover_id = json.optString("c_cover_id");
        videoInfo.c_title = json.optString("c_title");
        videoInfo.c_second_title = json.optString("c_second_title");
        videoInfo.tv_imgtag = json.optString("tv_imgtag");
        videoInfo.c_ep_num = json.optString("c_ep_num");
        videoInfo.c_publish_date = json.optString("c_publish_date");
        videoInfo.c_pic3_url = json.optString("c_pic3_url");
        videoInfo.c_pic_url = json.optString("c_pic_url");
        videoInfo.c_type = json.optString("c_type");
        videoInfo.v_vid = json.optString("v_vid");
        videoInfo.v_title = json.optString("v_title");
        videoInfo.v_imgtag = json.optString("v_imgtag");
        videoInfo.v_tl = json.optString("v_tl");
        videoInfo.v_time = json.optString("v_time");
        videoInfo.viewTime = json.optInt("viewTime");
        videoInfo.redpoint = json.optString("redpoint");
        videoInfo.view_vid_long = json.optInt("view_vid_long");
        videoInfo.datetime = convertViewTimeToDateTime(videoInfo.viewTime);
        videoInfo.squareTags = parseSquareTags(json);
        videoInfo.ottTags = parseOttTagImages(json, "ott_imgtag");
        videoInfo.dtReportMap = parseReportMap(json, "dt_reportInfo");
        return videoInfo;
    }

    /**
     * Reads the follow-list record form and always returns an object. isUploaded is set to true
     * for every entry parsed here. When c_cover_id is empty, pid is used in its place.
     */
    public static VideoInfo parseFollowVideoInfo(JSONObject json) {
        VideoInfo videoInfo = new VideoInfo();
        videoInfo.columnid = json.optString("columnid");
        videoInfo.c_cover_id = json.optString("c_cover_id");
        videoInfo.c_title = json.optString("c_title");
        videoInfo.c_second_title = json.optString("c_second_title");
        videoInfo.tv_imgtag = json.optString("tv_imgtag");
        videoInfo.c_ep_num = json.optString("c_ep_num");
        videoInfo.c_publish_date = json.optString("c_publish_date");
        videoInfo.c_pic3_url = json.optString("c_pic3_url");
        videoInfo.c_pic_url = json.optString("c_pic_url");
        videoInfo.c_type = json.optString("c_type");
        videoInfo.v_vid = json.optString("v_vid");
        videoInfo.v_title = json.optString("v_title");
        videoInfo.v_imgtag = json.optString("v_imgtag");
        videoInfo.v_tl = json.optString("v_tl");
        videoInfo.v_time = json.optString("v_time");
        videoInfo.viewTime = json.optInt("viewTime");
        videoInfo.c_episode = json.optString("c_episode");
        videoInfo.c_timelong = json.optString("c_timelong");
        videoInfo.matchid = json.optString("matchid");
        videoInfo.competitionid = json.optString("competitionid");
        videoInfo.cateid = json.optString("cateid");
        videoInfo.episode_updated = json.optString("episode_updated");
        videoInfo.pid = json.optString("pid");
        videoInfo.score = formatScore(json.optString("score"));
        videoInfo.squareTags = parseSquareTags(json);
        videoInfo.ottTags = parseOttTagImages(json, "ott_imgtag");
        videoInfo.pvid = json.optString("pvid");
        // The fraction is scaled by 100 and truncated, so 0.456 gives 45. A missing key gives NaN
        // from optDouble, which the int cast turns into 0.
        videoInfo.unlocked_progress = (int) (json.optDouble("unlocked_progress") * 100);
        videoInfo.dtReportMap = parseReportMap(json, "dt_reportInfo");
        videoInfo.pic_w1920_h1080 = json.optString("pic_w1920_h1080");
        videoInfo.c_site = json.optString("c_site");
        videoInfo.platform = json.optInt("platform");
        videoInfo.sceneType = json.optInt("scene");
        videoInfo.isUploaded = true;
        videoInfo.contentType = json.optInt("content_type");
        videoInfo.media_status = json.optInt("media_status", 0);
        videoInfo.filter_tag = json.optString("filter_tag");
        videoInfo.code = json.optInt("code", 0);
        videoInfo.msg = json.optString("msg", "");
        if (TextUtils.isEmpty(videoInfo.c_cover_id))
            videoInfo.c_cover_id = videoInfo.pid;
        return videoInfo;
    }

    /**
     * Never returns null: a missing label object or a missing reportData gives an empty map. An
     * exception during the loop is logged and the entries copied so far are returned.
     */
    public static Map<String, String> parseReportMap(JSONObject json, String label) {
        Map<String, String> extraReportMap = new HashMap<>();
        try {
            JSONObject DTReportInfo = json.optJSONObject(label);
            if (DTReportInfo == null) return extraReportMap;
            JSONObject reportData = DTReportInfo.optJSONObject("reportData");
            if (reportData == null) return extraReportMap;
            Iterator<String> it = reportData.keys();
            while (it.hasNext()) {
                Object keyObj = it.next();
                String key = keyObj.toString();
                String value = reportData.optString(key);
                extraReportMap.put(key, value);
            }
        } catch (Exception e) {
            TVCommonLog.e( TAG, "readSquareTagJson JSONException : " + e.getMessage());
        }
        return extraReportMap;
    }

    /**
     * 少儿历史记录批量请求
     *
     * @param list    请求列表
     * @param reqType 请求类型
     * @param pageId  pageId
     * @return ..
     */
    public static String buildChildHistoryRequest(
            ArrayList<VideoInfo> list,
            CloudRequestType.CloudReqType reqType, int pageId) {
        // Only the two child types set a command: ADD sends cmd 7 with nowviewflag 0, and SYNC
        // sends cmd 8 with nowviewflag 1. Any other type leaves cmd 0 and flag 0.
        int cmd = 0;
        int nowviewflag = 0;
        switch (reqType) {
            case CLOUD_REQUEST_HISTORY_CHILD_ADD:
                cmd = 7;
                nowviewflag = 0;
                break;
            case CLOUD_REQUEST_HISTORY_CHILD_SYNC:
                cmd = 8;
                nowviewflag = 1;
                break;
            default:
                break;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cmd", cmd);
            jsonObject.put("ostype", 8);
            jsonObject.put("appVer", AppUtils.getAppVersion());
            // pagenum is fixed at 50. timeStamp is the synced current time divided by 1000.
            jsonObject.put("pageid", pageId);
            jsonObject.put("pagenum", 50);
            jsonObject.put("timeStamp", getServerTime() / 1000);
            jsonObject.put("childmode", 1);
            jsonObject.put("nowviewflag", nowviewflag);
            if (list != null) {
                JSONArray viewInfo = new JSONArray();
                for (VideoInfo info : list) {
                    JSONObject videoJson = new JSONObject();
                    videoJson.put("columnid", info.columnid);
                    videoJson.put("cid", info.c_cover_id);
                    videoJson.put("vid", info.v_vid);
                    videoJson.put("viewTime", String.valueOf(info.viewTime));
                    videoJson.put("iHD", info.iHD);
                    // v_time goes out as strTimeOffset, and the sort field goes out as viewfraq.
                    videoJson.put("strTimeOffset", info.v_time);
                    videoJson.put("view_vid_long", info.view_vid_long);
                    videoJson.put("viewfraq", info.sort);
                    viewInfo.put(videoJson);
                }
                jsonObject.put("viewInfo", viewInfo);
            }
            return jsonObject.toString();
        } catch (JSONException ex) {
            TVCommonLog.e( TAG, "historyReqToJson JSONException : " + ex.getMessage());
        }
        return "{}";
    }

    public static long getServerTime() {
        // buildChildHistoryRequest divides this value by 1000, and buildBaseReportParams sends the
        // same clock value unchanged as pull_time.
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    /**
     * 关注批量请求
     *
     * @param list           请求列表
     * @param reqType        请求类型
     * @param pageId         页码
     * @param isGuidReset    是否重置guid
     * @param isReqAllServer 是否同步全表
     * @return ..
     */
    public static String buildFollowRequest(
            List<CloudRequestItem> list,
            CloudRequestType.CloudReqType reqType,
            int pageId, boolean isGuidReset, boolean isReqAllServer) {
        // Unlike buildHistoryRequest, cmd is chosen by constant name, so enum order does not
        // matter here. The six follow types map to 1 to 6, and any other type sends cmd 0.
        int cmd = 0;
        switch (reqType) {
            case CLOUD_REQUEST_FOLLOW_ADD:
                cmd = 1;
                break;
            case CLOUD_REQUEST_FOLLOW_CANCEL:
                cmd = 2;
                break;
            case CLOUD_REQUEST_FOLLOW_CLEAN:
                cmd = 3;
                break;
            case CLOUD_REQUEST_FOLLOW_GETLIST:
                cmd = 4;
                break;
            case CLOUD_REQUEST_FOLLOW_VERIFY:
                cmd = 5;
                break;
            case CLOUD_REQUEST_FOLLOW_SYNC:
                cmd = 6;
                break;
            default:
                break;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            // Both booleans go out as 1 or 0. pagenum is fixed at 50, and inlistflag and
            // lastreqtime are always 0.
            jsonObject.put("sync", isReqAllServer ? 1 : 0);
            jsonObject.put("guidclear", isGuidReset ? 1 : 0);
            jsonObject.put("pageid", pageId);
            jsonObject.put("pagenum", 50);
            jsonObject.put("inlistflag", 0);
            jsonObject.put("lastreqtime", 0);
            jsonObject.put("cmd", cmd);
            jsonObject.put("ostype", 8);
            jsonObject.put("appVer", AppUtils.getAppVersion());
            jsonObject.put("guid", DeviceHelper.getGUID());
            // vidlist is always sent, as an empty array when list is null.
            JSONArray viewInfo = new JSONArray();
            if (list != null) {
                for (CloudRequestItem item : list) {
                    JSONObject itemJson = new JSONObject();
                    // Only the first non-null info in the order video, topic, star, bxbk, team,
                    // pgc is written. An item with none set still adds an empty object to vidlist.
                    if (null != item.videoInfo) {
                        // A non-empty cover id wins, and vid is sent only when there is no cover
                        // id. columnid and pid are sent either way.
                        if (!TextUtils.isEmpty(item.videoInfo.c_cover_id))
                            itemJson.put("cid", item.videoInfo.c_cover_id);
                        else if (!TextUtils.isEmpty(item.videoInfo.v_vid))
                            itemJson.put("vid", item.videoInfo.v_vid);
                        itemJson.put("columnid", item.videoInfo.columnid);
                        itemJson.put("pid", item.videoInfo.pid);
                    } else if (null != item.topicInfo) {
                        itemJson.put("topic_id", item.topicInfo.topic_id);
                    } else if (null != item.starInfo) {
                        itemJson.put("star_id", item.starInfo.star_id);
                    } else if (null != item.bxbkInfo) {
                        itemJson.put("bxbk_aid", item.bxbkInfo.bxbk_aid);
                        itemJson.put("bxbk_cid", item.bxbkInfo.bxbk_cid);
                    } else if (null != item.teamInfo) {
                        itemJson.put("team_id", item.teamInfo.team_id);
                        itemJson.put("competition_id", item.teamInfo.competition_id);
                    } else if (null != item.pgcInfo) {
                        itemJson.put("pgc_id", item.pgcInfo.pgc_id);
                    }
                    viewInfo.put(itemJson);
                }
            }
            jsonObject.put("vidlist", viewInfo);
            return jsonObject.toString();
        } catch (JSONException ex) {
            TVCommonLog.e( TAG, "followReqToJson JSONException : " + ex.getMessage());
        }
        return "{}";
    }

    /**
     * The block-list version is stored as a long under its own key, apart from the string history
     * version. A read before any write returns 0.
     */
    public static void setHistoryBlockListDataVersion(long version) {
        MmkvUtils.setLong("HISTORY_BLOCK_LIST_DATA_VERSION", version);
    }

    public static void setHistoryDataVersion(String dataVersion) {
        MmkvUtils.setString("CACHE_HISTORY_DATA_VERSION", dataVersion);
    }

    public static long getHistoryBlockListDataVersion() {
        return MmkvUtils.getLong("HISTORY_BLOCK_LIST_DATA_VERSION", (long) 0);
    }

    /**
     * Returns "" when no history data version has been stored yet.
     */
    public static String getHistoryDataVersion() {
        return MmkvUtils.getString("CACHE_HISTORY_DATA_VERSION", "");
    }

    public static String getFollowEmptyRecommendUrl() {
        return HttpHelper.getAPPRequestType() + GlobalCompileConfig.getVideoDomain() + "/i-tvbin/qtv_video/follow_empty_recommend/get_recommend_data";
    }
}
