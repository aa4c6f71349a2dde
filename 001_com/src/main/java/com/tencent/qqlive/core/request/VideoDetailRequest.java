/*
 * Builds the detail request URL for one of several request shapes and parses the JSON reply into a
 * PayInfo subtype. The constructor used decides which of cid, vid, pid and columnId are set.
 * makeRequestUrl and parse both branch on those fields, with singleVideoMode checked first, so
 * each reply is read by the parser that matches its URL. parse takes the "data" object and hands
 * it to the album, column, variety, single-video or live parser, then attaches the optional
 * videoUIInfo block. playRight and the cast-auth fields only add query parameters and decide
 * whether album episodes get a square-tag bottom tag.
 */
package com.tencent.qqlive.core.request;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.AlbumDetail;
import com.lanvenex.video.data.jce.BottomTag;
import com.lanvenex.video.data.jce.ColumnDetail;
import com.lanvenex.video.data.jce.ImageTag;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.data.jce.tvVideoSuper.VideoUIInfo;
import com.lanvenex.video.helper.HttpHelper;
import com.lanvenex.video.logic.config.ConfigManager;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlive.utils.QQLiveUtils;
import com.tencent.qqlivetv.model.BaseTvRequest;

import app.util.ImageSelector;

import cgi.urls.CgiUrls;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.tencent.qqlive.core.model.LiveInfo;
import app.cover.PayInfo;

public class VideoDetailRequest extends BaseTvRequest<PayInfo> {
    private String vid;
    private String cid;
    /**
     * When true, this flag takes precedence over every other field in both makeRequestUrl and
     * parse, so it has to be set before the URL is built.
     */
    private boolean singleVideoMode = false;
    private String columnId;
    /**
     * Only read in the columnId branch of makeRequestUrl, where it is appended directly after
     * HttpHelper.getAPPRequestType().
     */
    private String reqUrl;
    private String pid;

    private String reqScene;
    /**
     * Stays null unless the five-argument constructor supplies it; its entries become the
     * i_can_play parameter.
     */
    private ArrayList<Integer> playRight = null;
    /**
     * Only the value 1 turns on cast-auth mode; constructors that don't take it leave it at 0.
     */
    private int supportCastAuth;
    private String castAuthPlatform;

    @Override
    public String getRequstName() {
        return "request_video_detail";
    }

    /**
     * With a non-empty cid the cover-info URL and the album/variety parsers are used; vid alone
     * falls through to the single-video URL and parseVideo.
     */
    public VideoDetailRequest(String cid, String vid) {
        this.cid = cid;
        this.vid = vid;
    }

    /**
     * A non-empty columnId sends the request to reqUrl and parses the reply with
     * parseColumnFullVideo, whatever cid and vid hold.
     */
    public VideoDetailRequest(String columnId, String cid, String vid, String reqScene, String reqUrl) {
        this.columnId = columnId;
        this.cid = cid;
        this.vid = vid;
        this.reqScene = reqScene;
        this.columnId = columnId;
        this.reqUrl = reqUrl;
    }

    /**
     * With only pid set, the request goes to the live-details URL and the reply is read by
     * parseLive.
     */
    public VideoDetailRequest(String pid) {
        this.pid = pid;
    }

    /**
     * supportCastAuth equal to 1 adds the cast-auth query parameters and can switch the cover
     * request to the cast play-info URL.
     */
    public VideoDetailRequest(String cid, String vid, ArrayList<Integer> playRight, int supportCastAuth, String castAuthPlatform) {
        TVCommonLog.i("VideoDetailRequest", "cid=" + cid + " vid=" + vid + " playRight=" + playRight + " castAuthPlatform=" +
                castAuthPlatform + " supportCastAuth=" + supportCastAuth);
        this.cid = cid;
        this.vid = vid;
        this.playRight = playRight;
        this.supportCastAuth = supportCastAuth;
        this.castAuthPlatform = castAuthPlatform;
    }

    /**
     * A non-empty reqScene is appended as req_scene to whichever URL makeRequestUrl builds.
     */
    public VideoDetailRequest(String cid, String vid, String reqScene) {
        this.cid = cid;
        this.vid = vid;
        this.reqScene = reqScene;
    }

    // 设置为true时，只请求并解析单个视频的信息
    public void setRequestSingleVinfoMode(boolean value) {
        singleVideoMode = value;
    }

    @Override
    public PayInfo parse(String response) throws JSONException {
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        TVCommonLog.i("VideoDetailRequest", "responseString:" + response);
        PayInfo payInfo = null;
        // Built outside the try block, so a reply that is not valid JSON reaches the caller as a
        // JSONException instead of being logged.
        JSONObject object = new JSONObject(response);
        if (!object.has("data")) {
            return null;
        }
        try {
            JSONObject data = object.getJSONObject("data");

            if (!this.singleVideoMode) {
                if (this.columnId != null && this.columnId.length() != 0) {
                    // 增加全量剧集的处理
                    payInfo = parseColumnFullVideo(data);
                } else if (this.cid != null && this.cid.length() != 0) {
                    if (data.has("columnid")) {
                        String columnid = data.getString("columnid");
                        // Example: "columnid":"0" or "" is parsed as an album, "columnid":"123" as
                        // a variety column; a reply with no columnid key is also treated as an
                        // album.
                        if (TextUtils.isEmpty(columnid) || columnid.equalsIgnoreCase("0")) { // 专辑
                            payInfo = this.parseAlbum(data);
                        } else { // 综艺
                            payInfo = this.parseVarietyDetail(data);
                        }
                    } else { // 专辑
                        payInfo = this.parseAlbum(data);
                    }
                } else if (this.vid != null && this.vid.length() != 0) {
                    // 增加对vid的处理
                    payInfo = this.parseVideo(data);
                } else if (!TextUtils.isEmpty(pid)) {
                    /* 解析直播数据*/
                    payInfo = this.parseLive(data);
                }
            } else {
                // Single-video mode always parses a plain Video, even when cid or columnId is also
                // set.
                payInfo = parseVideo(data);
            }

            if (payInfo != null) {
                // Attached to whichever subtype was produced; it stays null when the reply has no
                // videoUIInfo object.
                payInfo.videoInfo = parseVideoUIInfo(data);
            }
        } catch (Exception e) {
            TVCommonLog.e("VideoDetailRequest", "JSON data parse error.");
        }
        return payInfo;
    }


    /**
     * Maps the c_* fields and turns each entry of "videos" into a Video, in array order. It throws
     * JSONException when "videos" is not an array or an entry is not an object, and parse then
     * returns null.
     */
    private AlbumDetail parseAlbum(JSONObject albumData) throws JSONException {
        AlbumDetail album = new AlbumDetail();
        album.id = albumData.optString("c_id");
        // Turns each escaped "\/" sequence left in the string into a plain "/".
        album.verticalPic = albumData.optString("c_vertical_pic").replace("\\/", "/");
        album.horizontalPic = albumData.optString("c_horizontal_pic").replace("\\/", "/");
        album.payStatus = albumData.optInt("c_pay_status");
        // type is set only when "paid" is present; otherwise it keeps the AlbumDetail default.
        if (albumData.has("paid")) {
            album.type = albumData.optInt("paid");
        }
        album.shortTitle = albumData.optString("c_s_title");
        album.albumTitle = albumData.optString("c_title");
        // the player names the collection from the detail's title
        album.title = album.albumTitle;
        album.typeId = albumData.optInt("c_type");

        if (albumData.has("videos")) {
            JSONArray videos = albumData.getJSONArray("videos");
            for (int i = 0; i < videos.length(); i++) {
                Video video = new Video();
                JSONObject videoData = videos.getJSONObject(i);
                video.cover = videoData.optString("head_time");
                video.name = videoData.optString("tail_time");
                video.vid = videoData.optString("v_id");
                // the player reads the episode's id as videoId (getVid)
                video.setVid(video.vid);
                video.subtitle = videoData.optString("v_s_title");
                int is_trailer = videoData.optInt("is_trailer");
                // Any nonzero is_trailer counts as a trailer; uhd_flag below follows the same
                // rule.
                video.isTrailer = is_trailer != 0;
                video.setSubtitle(videos.getJSONObject(i).optString("v_s_title"));
                video.vTitle = videoData.optString("v_title");
                // the player reads the episode's title as videoName and shows it as label
                video.videoName = video.vTitle;
                video.label = video.vTitle;
                video.title = video.vTitle;
                video.status = videoData.optInt("play_status");
                video.url = videoData.optString("tips");
                video.uhdFlag = videoData.optInt("uhd_flag") != 0;
                int isVip = videoData.optInt("v_pay_status");
                video.payStatus = isVip;
                video.description = videoData.optString("duration");
                // Square tags are read only when cast-auth mode is on and the cast_play_info
                // config value is 1.
                if (isUseCastPlayInfo()) {
                    parseCastVideoSquareTags(videoData, video);
                }
                album.addVideo(video);
            }
        }

        /**
         * 先存起来第一个剧集的vid
         */
        if (album.videos != null && album.videos.size() > 0) {
            album.description = album.videos.get(0).vid;
            // The first episode's vid fills album.vid only when vid is still empty.
            if (TextUtils.isEmpty(album.vid)) {
                album.vid = album.description;
            }
        }
        // Here imgtag is a string holding escaped JSON, unlike the object form read by
        // parseVarietyDetail; a parse failure is logged and leaves imageTags unset.
        if (albumData.has("imgtag")) {
            try {
                String tagJson = albumData.getString("imgtag");
                if (!TextUtils.isEmpty(tagJson)) {
                    // The three replacements unescape quotes and strip the quotes around nested
                    // objects, e.g. {"tl":"{\"text\":\"hot\"}"} becomes {"tl":"{"text":"hot"}"},
                    // then {"tl":{"text":"hot"}"}, and finally {"tl":{"text":"hot"}}.
                    tagJson = tagJson.replace("\\\"", "\"");
                    tagJson = tagJson.replace("\"{", "{");
                    tagJson = tagJson.replace("}\"", "}");
                    final JSONObject tagObject = new JSONObject(tagJson);
                    album.imageTags = ImageTag.parseTags(tagObject);
                }
            } catch (Exception e) {
                TVCommonLog.e("VideoDetailRequest", e);
            }
        }
        return album;
    }

    /**
     * Reads a full column episode list. type is fixed at 10, sortOrder receives the reply's
     * "total" and columnType receives "cur_page_num".
     */
    private ColumnDetail parseColumnFullVideo(JSONObject jsonObject) throws JSONException {
        ColumnDetail columnDetail = new ColumnDetail();
        columnDetail.columnId = jsonObject.optString("column_id");
        columnDetail.title = jsonObject.optString("title");
        columnDetail.sortOrder = jsonObject.optInt("total");
        columnDetail.columnType = jsonObject.optInt("cur_page_num");
        columnDetail.type = 10;
        TVCommonLog.i("VideoDetailRequest", "column full data:" + jsonObject.toString());
        if (jsonObject.has("list")) {
            JSONArray array = jsonObject.getJSONArray("list");
            // Counts list groups, not videos: with total 3 and three groups, isLoaded is true
            // however many videos each group holds.
            if (array.length() == columnDetail.sortOrder) {
                columnDetail.isLoaded = true;
            }
            // Each list entry is a group whose "video" array adds Videos; group-level fields such
            // as is_trailor, cover_id and the image URLs are copied onto every video of that
            // group.
            for (int i = 0; i < array.length(); i++) {
                JSONArray videArray = array.getJSONObject(i).getJSONArray("video");
                for (int j = 0; j < videArray.length(); j++) {
                    JSONObject item = videArray.getJSONObject(j);
                    Video video = new Video();
                    video.isTrailer = array.getJSONObject(i).optBoolean("is_trailor");
                    video.coverId = array.getJSONObject(i).optString("cover_id");
                    int canPlay = array.getJSONObject(i).optInt("can_play");
                    video.url = item.optString("can_play_tips");
                    video.vTitle = item.optString("title");
                    video.subtitle = item.optString("second_title");
                    video.payStatus = item.optInt("pay_status");
                    // A nonzero group can_play overrides the item: e.g. group can_play 2 gives
                    // status 2 and the group's tips. Zero falls back to the item's can_play and
                    // tips.
                    if (canPlay == 0) {
                        video.status = item.optInt("can_play");
                    } else {
                        video.status = canPlay;
                        video.url = array.getJSONObject(i).optString("can_play_tips");
                    }
                    video.uhdFlag = item.optInt("uhd_flag") != 0;
                    video.vid = item.optString("vid");
                    // The first playable video (status 0) whose cover_id equals the requested cid
                    // becomes the column's vid.
                    if (video.coverId != null && TextUtils.isEmpty(columnDetail.vid) && video.coverId.equals(cid) && video.status == 0) {
                        columnDetail.vid = video.vid;
                    }
                    video.imageUrl1 = array.getJSONObject(i).optString("img_url_1");
                    video.imageUrl2 = array.getJSONObject(i).optString("img_url_2");
                    columnDetail.addVideo(video);
                }
            }
        }
        // Fallback: the first video with a non-empty vid and status 0; if none qualifies, vid
        // stays empty.
        if (columnDetail.videos != null && columnDetail.videos.size() > 0) {
            if (TextUtils.isEmpty(columnDetail.vid)) {
                for (int i = 0; i < columnDetail.videos.size(); i++) {
                    if (!TextUtils.isEmpty(columnDetail.videos.get(i).vid) && columnDetail.videos.get(i).status == 0) {
                        columnDetail.vid = columnDetail.videos.get(i).vid;
                        break;
                    }
                }
            }
        }
        return columnDetail;
    }

    /**
     * Only the title and stream_id are taken from the live data.
     */
    private LiveInfo parseLive(JSONObject liveObj) throws JSONException{
        LiveInfo live = new LiveInfo();
        live.setTitle(liveObj.optString("title").replace("\\/", "/"));
        live.setStreamId(liveObj.optString("stream_id").replace("\\/", "/"));
        return live;
    }

    /**
     * actor, dctor and subtype are read with getJSONArray, so a reply missing any of them throws,
     * and parse returns null.
     */
    private ColumnDetail parseVarietyDetail(JSONObject column_vdata) throws JSONException {
        ColumnDetail detail = new ColumnDetail();
        detail.actor = QQLiveUtils.convertJArrayToString(column_vdata.getJSONArray("actor"));
        detail.area = column_vdata.optString("area");
        detail.director = QQLiveUtils.convertJArrayToString(column_vdata.getJSONArray("dctor"));
        detail.title2 = QQLiveUtils.replaceBlank(column_vdata.optString("columndesc"));
        detail.id = column_vdata.optString("id");
        detail.coverUrl = column_vdata.optString("pic_324_454");
        detail.imageUrl = ImageSelector.findImageUrl(column_vdata, '_');
        detail.payStatus = column_vdata.optInt("paystatus");
        detail.singlePrice = column_vdata.optInt("singleprice");
        detail.vipPrice = column_vdata.optInt("vipprice");
        detail.score = column_vdata.optString("score");
        detail.shortTitle = column_vdata.optString("stt");
        detail.title = column_vdata.optString("tt");
        detail.type = column_vdata.optInt("typeid");
        detail.year = column_vdata.optString("year");
        detail.imdbScore = column_vdata.optString("imdbscore");
        detail.columnId = column_vdata.optString("columnid");
        detail.timeLong = column_vdata.optString("timelong");
        detail.endDate = column_vdata.optString("ed");
        detail.columnName = column_vdata.optString("columnname");
        detail.subTypes = QQLiveUtils.convertJArrayToString(column_vdata.getJSONArray("subtype"));
        detail.smallPic = column_vdata.optString("spic");
        // Any nonzero stv marks the column as stv.
        detail.isStv = column_vdata.optInt("stv") != 0;
        if (column_vdata.has("videos")) {
            JSONArray plays = column_vdata.getJSONArray("videos");
            for (int j = 0; j < plays.length(); j ++) {
                Video video = new Video();
                video.cover = plays.getJSONObject(j).optString("start");
                video.name = plays.getJSONObject(j).optString("end");
                video.vTitle = plays.getJSONObject(j).optString("tt");
                video.vid = plays.getJSONObject(j).optString("vid");
                video.subtitle = plays.getJSONObject(j).optString("secondtitle");
                video.isTrailer = plays.getJSONObject(j).optInt("trailor") != 0;
                video.uhdFlag = plays.getJSONObject(j).optInt("uhd_flag") != 0;
                detail.addVideo(video);
            }
        }
        // firstVid always holds the first episode's vid, and it also becomes vid when vid is still
        // empty.
        if (detail.videos != null && detail.videos.size() > 0) {
            detail.firstVid = detail.videos.get(0).vid;
            if (TextUtils.isEmpty(detail.vid)) {
                detail.vid = detail.firstVid;
            }
        }

        // rely2.positive entries are walked from last to first; each entry's first key is treated
        // as a year, and its array is added as items. Example: [{"k1":["a","b"]},{"k2":["c"]}]
        // adds c under k2, then b and a under k1.
        if (column_vdata.has("rely2") && column_vdata.getJSONObject("rely2").has("positive")) {
            JSONArray peripherals = column_vdata.getJSONObject("rely2").getJSONArray("positive");
            /* 综艺更新时间 */
            for (int j = peripherals.length() - 1; j >= 0; j--) {
                String yearKey = getYearKey(peripherals.getJSONObject(j));
                if (!TextUtils.isEmpty(yearKey) && peripherals.getJSONObject(j).has(yearKey)) {
                    JSONArray yearArray = peripherals.getJSONObject(j).getJSONArray(yearKey);
                    addVarietyPrevious(detail, yearArray, yearKey);
                }
            }
        }
        // imgtag is an object here; its "aphone" sub-object is used when present, otherwise the
        // whole object. Failures are logged and leave imageTags unset.
        if (column_vdata.has("imgtag")) {
            try {
                final JSONObject tagObject = column_vdata.getJSONObject("imgtag");
                if (tagObject.has("aphone")) {
                    final JSONObject phoneTagObject = tagObject.getJSONObject("aphone");
                    detail.imageTags = ImageTag.parseTags(phoneTagObject);
                } else {
                    detail.imageTags = ImageTag.parseTags(tagObject);
                }
            } catch (Exception e) {
                TVCommonLog.e("VideoDetailRequest", e);
            }
        }
        return detail;
    }

    /**
     * Adds one ColumnItem per string, from the last to the first. Each item copies the detail's
     * columnId, columnName and id, holds the string as subtitle and the year key as imageUrl.
     */
    private static void addVarietyPrevious(ColumnDetail detail, JSONArray peripheralObj, String year) throws JSONException {
        if (peripheralObj != null) {
            // i runs from length down to 1 and reads i - 1, so index 0 is included; an empty array
            // adds nothing.
            for (int i = peripheralObj.length(); i > 0; i--) {
                ColumnDetail.ColumnItem item = new ColumnDetail.ColumnItem();
                item.title = detail.columnId;
                item.actionUrl = detail.columnName;
                item.id = detail.id;
                item.subtitle = peripheralObj.getString(i - 1);
                item.imageUrl = year;
                detail.addItem(item);
            }
        }

    }

    private Video parseVideo(JSONObject videoObj) throws JSONException {
        Video video = new Video();
        video.vTitle = videoObj.optString("title").replace("\\/", "/");
        video.vid = videoObj.optString("vid").replace("\\/", "/");
        // index is -1 only when record_history is absent; a present value that is not a number
        // becomes 0 through optInt.
        if (videoObj.has("record_history")) {
            video.index = videoObj.optInt("record_history");
        } else {
            video.index = -1;
        }
        // tagNames is created only when disabled_functions is a non-empty array, and empty names
        // are skipped.
        if (videoObj.has("disabled_functions")) {
            JSONArray tagObject = videoObj.optJSONArray("disabled_functions");
            if (tagObject != null && tagObject.length() > 0) {
                video.tagNames = new ArrayList<String>();
                for (int i = 0; i < tagObject.length(); i++) {
                    String name = tagObject.getString(i);
                    if (!TextUtils.isEmpty(name)) {
                        video.tagNames.add(name);
                    }
                }
            }
        }
        return video;
    }

    /**
     * Returns null when the block is absent; missing fields default to 0 or false through optInt
     * and optBoolean.
     */
    private VideoUIInfo parseVideoUIInfo(JSONObject data) {
        JSONObject uiInfoObject = data.optJSONObject("videoUIInfo");
        TVCommonLog.i("VideoDetailRequest", "uiInfoObject:" + uiInfoObject);
        if (uiInfoObject == null) {
            return null;
        }
        VideoUIInfo uiInfo = new VideoUIInfo();
        uiInfo.videoUIType = uiInfoObject.optInt("videoUIType");
        uiInfo.videoDataListType = uiInfoObject.optInt("videoDataListType");
        uiInfo.freshPage = uiInfoObject.optBoolean("freshPage");
        return uiInfo;
    }

    /* 解析年份 */
    private String getYearKey(JSONObject peripheralObj) {
        String key = null;
        if (peripheralObj != null) {
            Iterator<?> iterator = peripheralObj.keys();
            while (iterator.hasNext()) {
                key = iterator.next().toString();
                if (key != null) {
                    break;
                }
            }
        }
        return key;
    }

    // 获取默认的视频信息的cgi，投屏播放信息模式下用投屏的cgi，否则用原来的
    String getDefaultMirrorCoverUrl() {
        // Only cid is placed in this query; vid is not sent for cover requests.
        String extraUrl = "&format=json&cid=" + this.cid + "&" + TenVideoGlobal.getCommonUrlSuffix();

        // Uses the same isUseCastPlayInfo check as parseAlbum, so the cast URL and the square-tag
        // parsing are switched on together.
        if (isUseCastPlayInfo()) {
            return CgiUrls.castPlayInfoUrl + extraUrl;
        }

        return CgiUrls.playInfoUrl + extraUrl;
    }

    @Override
    public String makeRequestUrl() {
        String url = "";
        // 这里顺序很重要
        if (this.singleVideoMode) {
            // single vid请求
            url = CgiUrls.singleVideoInfoUrl + "cid=" + this.cid + "&vid=" + this.vid + "&" + TenVideoGlobal.getCommonUrlSuffix();
        } else if (!TextUtils.isEmpty(pid)) {
            /* 请求直播数据*/
            url = CgiUrls.liveDetailsUrl + "&format=json&pid=" + pid + "&req_from=INNER_APK&" + TenVideoGlobal.getCommonUrlSuffix();
        } else if (!TextUtils.isEmpty(columnId)) {
            // 增加全量剧集videoInfo接口请求
            url = HttpHelper.getAPPRequestType() + this.reqUrl + "&format=json&" + TenVideoGlobal.getCommonUrlSuffix();
        } else if (this.cid != null && this.cid.length() != 0) {
            /**
             * 使用cid请求视频的cover信息
             */
            url = this.getDefaultMirrorCoverUrl();
        } else if (this.vid != null && this.vid.length() != 0) {
            // 增加对vid的处理
            url = CgiUrls.singleVideoInfoUrl + "vid=" + this.vid + "&" + TenVideoGlobal.getCommonUrlSuffix();
        }

        if (!TextUtils.isEmpty(reqScene)) {
            url += "&req_scene=" + reqScene;
        }
        // getCastParam returns an empty string when playRight is empty and cast-auth mode is off,
        // so only the getQAS() text is added then.
        url = url + "&" + getQAS() + getCastParam();
        TVCommonLog.i("VideoDetailRequest", "makeRequestUrl:" + url);
        return url;
    }

    /**
     * Example: playRight [1, 3] is joined as "1+3", URL-encoded to "1%2B3" and added as
     * "&i_can_play=1%2B3".
     */
    private String getCastParam() {
        StringBuilder builder = new StringBuilder();
        if (playRight != null && playRight.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < playRight.size(); i++) {
                sb.append(playRight.get(i));
                if (i < playRight.size() - 1) {
                    sb.append("+");
                }
            }
            final String iCanPlay = sb.toString();
            final String encodePlay = URLEncoder.encode(iCanPlay);
            builder.append("&i_can_play").append("=").append(encodePlay);
        }
        // support_cast_auth and cast_auth_platform are added only in cast-auth mode, i.e. when
        // supportCastAuth is exactly 1.
        if (isCastAuthMode()) {
            builder.append("&support_cast_auth").append("=").append(supportCastAuth);
            builder.append("&cast_auth_platform").append("=").append(castAuthPlatform);
        }
        return builder.toString();
    }

    private boolean isCastAuthMode() {
        return supportCastAuth == 1;
    }



    /**
     * Requires both cast-auth mode and a cast_play_info config value of 1.
     */
    private boolean isUseCastPlayInfo() {
        return isCastAuthMode() && ConfigManager.getInstance().getConfigIntValue("cast_play_info") == 1;
    }


    /**
     * Only the first element of square_tags is used: strPicUrl becomes the tag text, width becomes
     * the priority and the type is fixed at 34. The item's bottomTags is replaced with this
     * one-tag list. Nothing changes when the array is missing or empty, or when its first element
     * is not an object.
     */
    void parseCastVideoSquareTags(JSONObject data, Video item) {
        if (data == null || item == null) {
            return;
        }
        JSONArray array = data.optJSONArray("square_tags");
        if (array != null && array.length() > 0) {
            final JSONObject tagObject = array.optJSONObject(0);
            if (tagObject == null) {
                return;
            }
            BottomTag tag = new BottomTag();
            tag.text = tagObject.optString("strPicUrl");
            tag.priority = tagObject.optInt("width");
            tag.type = 34;
            List<BottomTag> tags = new ArrayList<>();
            tags.add(tag);
            item.bottomTags = tags;
        }
    }


    @Override
    public void setCookie(String cookie) {
        TVCommonLog.i("VideoDetailRequest", "setCookie");
        super.setCookie(cookie);
    }

}
