/*
 * Models video information exchanged with the phone during projection; Gson serializes it through
 * SerializedName keys. The constructors build it from a VideoInfo or a ProjectionPlayControl, and
 * toVideoInfo converts it back for the player. getReplyMessage wraps its JSON, together with the
 * play state, in a play_control TmReplyMessage. The conversions are not symmetric, because each
 * one copies a different set of fields.
 */
package com.lanvenex.projection.lan.model;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.lanvenex.aiagent.base.utils.JSON;
import com.lanvenex.icbase.log.ICLog;
import com.lanvenex.projection.common.entity.ClarityInfo;
import com.lanvenex.projection.common.entity.ProjectionPlayControl;
import com.lanvenex.projection.common.entity.SingleUrlVideo;
import com.lanvenex.projection.common.entity.TvkExtraData;
import com.lanvenex.projection.common.entity.UrlListVideo;
import com.lanvenex.projection.common.entity.VideoInfo;
import com.lanvenex.transmissionsdk.api.model.TmReplyMessage;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 大屏投屏放，手机传过来的视频信息
 */
@Keep
public class ProjectionVideoInfo {

    /**
     * Null unless set; getReplyMessage puts the session id of playControl.videoinfo in the reply
     * head, not this field.
     */
    @SerializedName("session_id")
    public String sessionId;

    /**
     * 视频的唯一id
     */
    @SerializedName("vid")
    public String vid = "";

    /**
     * 专辑的唯一id
     */
    @SerializedName("cid")
    public String cid = "";

    /**
     * 视频标题
     */
    @SerializedName("vid_title")
    public String vidTitle = "";

    /**
     * 专辑标题
     */
    @SerializedName("cid_title")
    public String cidTitle = "";

    /**
     * 视频起播时间
     */
    @SerializedName("start_time")
    public long startTime = 0;

    /**
     * 视频结束时间
     */
    @SerializedName("end_time")
    public long endTime = 0;

    /**
     * 当前位置
     */
    @SerializedName("pos")
    public long pos = 0;

    /**
     * 视频长度
     */
    @SerializedName("duration")
    public long duration = 0;

    /**
     * 观看历史记录
     */
    @SerializedName("history_time")
    public long historyTime = 0;

    /**
     * Neither conversion touches toushe; it travels only through JSON.
     */
    @SerializedName("toushe")
    public int toushe = 0;

    /**
     * 视频来源
     */
    @SerializedName("from_platform")
    public String fromPlatform = "";

    @SerializedName("pid")
    public String pid = "";

    /**
     * 节目标题
     */
    @SerializedName("pid_title")
    public String pidTitle = "";

    /**
     * audio or video, 缺省默认为 video
     */
    @SerializedName("media_type")
    public String mediaType = "video";

    /**
     * 播放列表
     */
    @SerializedName("play_urls")
    public UrlListVideo playUrls;
    /**
     * 当前清晰度信息
     */
    @SerializedName("def")
    public ProjectionPlayDef def;

    /**
     * 支持的所有清晰度信息
     */
    @SerializedName("defList")
    public ArrayList<ProjectionPlayDef> defList;

    /**
     * Passed through clone() in both directions instead of being shared by assignment.
     */
    @SerializedName("tvk_extra_data")
    public TvkExtraData tvkExtraData;
    /**
     * It has no SerializedName, so its JSON key is "chid"; both conversions copy it.
     */
    public String chid;
    public ProjectionVideoInfo() {

    }

    /**
     * Copies the ids, the titles, offset as pos, duration, sessionId and chid. The start, end and
     * history times, fromPlatform, pid, pidTitle and playUrls stay at their defaults, and
     * mediaType stays "video". videoInfo must be non-null.
     */
    public ProjectionVideoInfo(VideoInfo videoInfo) {
        this();
        this.vid = videoInfo.vid;
        this.cid = videoInfo.cid;
        this.vidTitle = videoInfo.vidTitle;
        this.cidTitle = videoInfo.cidTitle;
        this.pos = videoInfo.offset;
        this.duration = videoInfo.duration;
        this.sessionId = videoInfo.sessionId;
        this.chid = videoInfo.chid;
        // Clarity data is taken only when there is a current clarity with a non-empty value.
        // Otherwise def and defList both stay null, even if a clarity list is present.
        if (videoInfo.getClarityInfo() != null && !TextUtils.isEmpty(videoInfo.getClarityInfo().value)) {
            this.def = new ProjectionPlayDef();
            this.def.name = videoInfo.getClarityInfo().name;

            this.def.value = videoInfo.getClarityInfo().value;
            // A null clarity list leaves defList null, while an empty one gives an empty list.
            if (videoInfo.getClarityList() != null) {
                this.defList = new ArrayList<>();
                for (ClarityInfo info : videoInfo.getClarityList()) {
                    ProjectionPlayDef def = new ProjectionPlayDef();
                    def.name = info.name;
                    def.value = info.value;

                    this.defList.add(def);
                }
            }
        }

        if (null != videoInfo.tvkExtraData) {
            this.tvkExtraData = videoInfo.tvkExtraData.clone();
        }
    }

    public VideoInfo toVideoInfo() {
        VideoInfo videoInfo = new VideoInfo();
        videoInfo.cid = this.cid;
        videoInfo.cidTitle = this.cidTitle;
        videoInfo.vid = this.vid;

        videoInfo.vidTitle = this.vidTitle;
        videoInfo.duration = this.duration;
        videoInfo.fromPlatform = this.fromPlatform;
        // The start offset is chosen from pos, then historyTime, then startTime, skipping zeros.
        // Example: pos 0, historyTime 120 and startTime 30 give offset 120. When all three are
        // zero, offset keeps its VideoInfo default.
        if (this.pos != 0) {
            videoInfo.offset = this.pos;
        } else if (this.historyTime != 0) {
            videoInfo.offset = this.historyTime;
        } else if (this.startTime != 0) {
            videoInfo.offset = this.startTime;
        }
        videoInfo.pid = this.pid;
        videoInfo.pidTitle = this.pidTitle;
        videoInfo.historyTime = this.historyTime;
        videoInfo.startTime = this.startTime;

        videoInfo.endTime = this.endTime;
        videoInfo.mediaType = this.mediaType;
        // Assigned by reference, so both objects share the same UrlListVideo.
        videoInfo.playUrls = this.playUrls;
        videoInfo.sessionId = this.sessionId;
        if (this.def != null) {
            ClarityInfo clarityInfo = new ClarityInfo();
            clarityInfo.name = this.def.name;
            clarityInfo.value = this.def.value;
            videoInfo.setClarityInfo(clarityInfo);
        }
        // An empty defList is treated like null and leaves the clarity list unset.
        if (this.defList != null && this.defList.size() > 0) {
            ArrayList<ClarityInfo> clarityInfoArrayList = new ArrayList<>();
            for (ProjectionPlayDef definition : this.defList) {

                ClarityInfo clarityInfo = new ClarityInfo();
                clarityInfo.name = definition.name;
                clarityInfo.value = definition.value;
                clarityInfoArrayList.add(clarityInfo);
            }
            videoInfo.setClarityList(clarityInfoArrayList);
        }

        if (null != this.tvkExtraData) {
            videoInfo.tvkExtraData = this.tvkExtraData.clone();
        }
        videoInfo.chid = chid;

        return videoInfo;
    }

    /**
     * Delegates to the VideoInfo constructor, so playControl.videoinfo must be non-null. A
     * non-null playUrl replaces playUrls with a one-entry UrlListVideo titled with the video
     * title.
     */
    public ProjectionVideoInfo(ProjectionPlayControl playControl) {
        this(playControl.videoinfo);

        // 此处暂不校验信息完整性

        if (playControl.playUrl != null) {
            this.playUrls = new UrlListVideo(new SingleUrlVideo(playControl.playUrl, playControl.videoinfo.vidTitle));
        }

    }

    /**
     * Serializes this object with Gson, parses it into a JSONObject, and adds state from
     * playAction plus result when it is non-empty; that object becomes the reply body. If the JSON
     * is empty or parsing throws, videoInfoJson stays null and only state and result go into the
     * default body.
     */
    public TmReplyMessage getReplyMessage(ProjectionPlayControl playControl) {
        String videoJson = JSON.GSON().toJson(this);
        JSONObject videoInfoJson = null;
        if (!TextUtils.isEmpty(videoJson)) {
            try {
                videoInfoJson = new JSONObject(videoJson);

                videoInfoJson.put("state", playControl.playAction);

                if (!TextUtils.isEmpty(playControl.result)) {
                    videoInfoJson.put("result", playControl.result);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            ICLog.i(ProjectionVideoInfo.class.getSimpleName(), "onPlayStateChange videoInfoJson is null");
        }
        TmReplyMessage replyMsg = new TmReplyMessage();
        replyMsg.head.cmd = "play_control";
        // Without playControl.videoinfo, the head sessionId is left as TmReplyMessage set it.
        if (playControl.videoinfo != null) {
            replyMsg.head.sessionId = playControl.videoinfo.sessionId;
        }
        if (videoInfoJson == null) {
            replyMsg.put("state", playControl.playAction);

            if (!TextUtils.isEmpty(playControl.result)) {
                replyMsg.put("result", playControl.result);
            }
        } else {
            // Replaces the whole body with the video JSON, which includes state and result.
            replyMsg.body = videoInfoJson;
        }
        return replyMsg;
    }

    @Override
    public String toString() {
        // Uses the same Gson serialization that getReplyMessage uses for the body.
        return JSON.GSON().toJson(this);
    }
}
