/*
 * Static helpers for multi-angle live playback. The parsers turn live_style and streams_info from
 * play-data JSON into a LiveStyleControl and live Video items. The readers take the multi-angle
 * flag, type, tip text, current view id and projection state from either player manager's current
 * video info or its collection. Lookups walk from manager to video info, collection and live style
 * control, and fall back to false, DEFAULT or null when any link is missing.
 * generateMultiAngleForPlayerActivity chains the parsers to fill a VideoCollection from a
 * PlayerIntent, and clear resets the shared static tip flag.
 */
package com.tencent.qqlivetv.model.multiangle;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.BottomTag;
import com.tencent.qqlive.core.model.Video;
import com.tencent.qqlivetv.model.sports.bean.MatchDetail;
import app.player2.MediaPlayerManager;
import app.player4.PlayerVideoInfo;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerMgr;
import com.tencent.qqlivetv.tvplayer.model.LiveStyleControl;
import com.tencent.qqlivetv.tvplayer.model.PlayerIntent;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MultiAngleHelper {

    private static final String TAG = "MultiAngleHelper";

    /**
     * Returns null when there is no live_style object. A missing is_multi_angle or is_show_tip
     * reads as 0, so such a result is not multi-angle. multiAngleType is not set here.
     */
    public static LiveStyleControl parseLiveStyle(JSONObject jsonObject) {

        LiveStyleControl live_style = null;

        JSONObject obj = jsonObject.optJSONObject("live_style");

        if (obj != null) {
            live_style = new LiveStyleControl();
            live_style.isMultiAngle = obj.optInt("is_multi_angle");
            live_style.isShowTip = obj.optInt("is_show_tip");
            live_style.tipText = obj.optString("tip_text");
        }

        return live_style;
    }
    /**
     * Appends one live (jce) Video per streams_info entry to videos, keeping only those the pay
     * checker says need pay when a checker is given. Null videos or JSON adds nothing.
     */
    public static void parseStreamDataAndAddVideos(ArrayList<com.lanvenex.video.data.jce.Video> videos, JSONObject jsonObject,
                                                   String coverId, String vid, final MultiAnglePayChecker videoFilter) {
        TVCommonLog.i(TAG, "parseStreamDataAndAddVideos");
        if (videos == null || jsonObject == null) return;

        //streams_info数据
        JSONArray streamsInfoArray = jsonObject.optJSONArray("streams_info");
        if (streamsInfoArray != null) {

            TVCommonLog.i(TAG, "parseStreamDataAndAddVideos streams_info.length = " + streamsInfoArray.length());

            JSONObject streamJsonObj;
            // Non-object entries are skipped, so the output can hold fewer videos than
            // streams_info has entries.
            for (int i = 0; i < streamsInfoArray.length(); ++i) {
                streamJsonObj = streamsInfoArray.optJSONObject(i);
                if (streamJsonObj == null) continue;

                com.lanvenex.video.data.jce.Video video = new com.lanvenex.video.data.jce.Video();
                video.coverId = coverId;
                String stream_id = streamJsonObj.optString("stream_id");
                // An empty or "0" stream_id is treated as absent and the caller's vid is used. For
                // example, stream_id "0" with vid "v1" gives "v1", while stream_id "s2" gives
                // "s2".
                if (TextUtils.isEmpty(stream_id) || TextUtils.equals("0", stream_id)) {
                    video.vid = vid;
                } else {
                    video.vid = stream_id;
                }
                video.setVid(video.vid); // getVid and equals read videoId (as SelectAndSeeActivity)
                // A missing pay_type, paid or live_status reads as 0 through optInt.
                video.payType = streamJsonObj.optInt("pay_type");
                video.paid = streamJsonObj.optInt("paid");
                video.isLive = true;
                video.liveStatus = streamJsonObj.optInt("live_status");
                video.title = streamJsonObj.optString("title");
                // the angle menu shows imageUrl (tvplayer MultiAngleListViewAdapter)
                video.imageUrl = streamJsonObj.optString("cover_pic");
                video.view_id = streamJsonObj.optString("view_id");
                JSONArray tags = streamJsonObj.optJSONArray("tags");
                if (tags != null) {
                    for (int j = 0; j < tags.length(); j++) {
                        JSONObject tag = tags.optJSONObject(j);
                        if (tag != null) {
                            BottomTag bottomTag = new BottomTag();
                            bottomTag.picUrl = tag.optString("strPicUrl");
                            bottomTag.height = tag.optInt("height");
                            bottomTag.width = tag.optInt("width");

                            // The tag list is created lazily, so a video without tags keeps
                            // whatever bottomTags Video starts with.
                            if (video.bottomTags == null) video.bottomTags = new ArrayList<>();

                            video.bottomTags.add(bottomTag);
                        }
                    }
                }
                if (videoFilter != null) {
                    if (videoFilter.needPay(video)) videos.add(video);
                } else {
                    videos.add(video);
                }
            }
        }
    }

    /**
     * All four overloads treat only isMultiAngle == 1 as multi-angle; any null along the chain
     * gives false.
     */
    public static boolean getMultiAngleFlag(TVMediaPlayerMgr tvMediaPlayerMgr) {
        return tvMediaPlayerMgr != null
                && getMultiAngleFlag(tvMediaPlayerMgr.getTvMediaPlayerVideoInfo());
    }

    public static boolean getMultiAngleFlag(TVMediaPlayerVideoInfo videoInfo) {
        if (videoInfo == null) {
            return false;
        }
        VideoCollection videoCollection = videoInfo.getVideoCollection();
        return videoCollection != null && videoCollection.liveStyleControl != null
                && videoCollection.liveStyleControl.isMultiAngle == 1;
    }
    /**
     * The same flag for the window player's manager, read from its current video info's
     * collection.
     */
    public static boolean getMultiAngleFlag(MediaPlayerManager mgr) {
        PlayerVideoInfo playerVideoInfo = mgr == null ? null : mgr.getCurrentVideoInfo();
        return playerVideoInfo != null && getMultiAngleFlag(playerVideoInfo.getVideoCollection());
    }

    public static boolean getMultiAngleFlag(VideoCollection videCollection) {
        return videCollection != null && videCollection.liveStyleControl != null
                && videCollection.liveStyleControl.isMultiAngle == 1;
    }

    /**
     * Delegates to the TVMediaPlayerVideoInfo overload. That overload returns DEFAULT when the
     * manager, video info, collection or live style control is missing.
     */
    public static LiveStyleControl.MultiAngleType getMultiAngleType(TVMediaPlayerMgr mgr) {
        return getMultiAngleType(mgr == null ? null : mgr.getTvMediaPlayerVideoInfo());
    }

    /**
     * The same answer for the window player's manager: its current video info's collection gives
     * the type; DEFAULT when any of them or the live style control is missing.
     */
    public static LiveStyleControl.MultiAngleType getMultiAngleType(MediaPlayerManager mgr) {
        LiveStyleControl.MultiAngleType multiAngleType =
                LiveStyleControl.MultiAngleType.DEFAULT;
        PlayerVideoInfo playerVideoInfo = mgr == null ? null : mgr.getCurrentVideoInfo();
        VideoCollection videoCollection = playerVideoInfo == null ? null : playerVideoInfo.getVideoCollection();
        if (videoCollection != null && videoCollection.liveStyleControl != null) {
            multiAngleType = videoCollection.liveStyleControl.multiAngleType;
        }
        return multiAngleType;
    }

    public static LiveStyleControl.MultiAngleType getMultiAngleType(TVMediaPlayerVideoInfo mPlayerVideoInfo) {
        LiveStyleControl.MultiAngleType multiAngleType =
                LiveStyleControl.MultiAngleType.DEFAULT;
        if (mPlayerVideoInfo != null) {
            VideoCollection videoCollection = mPlayerVideoInfo.getVideoCollection();
            if (videoCollection != null && videoCollection.liveStyleControl != null) {
                multiAngleType = videoCollection.liveStyleControl.multiAngleType;
            }
        }
        return multiAngleType;
    }

    /**
     * Returns the collection's live style tipText. It returns null when the manager, its video
     * info, the collection or the live style control is missing.
     */
    public static String getLiveStyleTipText(TVMediaPlayerMgr mgr) {
        String text = null;
        if (mgr != null) {
            TVMediaPlayerVideoInfo mPlayerVideoInfo = mgr.getTvMediaPlayerVideoInfo();
            if (mPlayerVideoInfo != null) {
                if (mPlayerVideoInfo.getVideoCollection() != null &&
                        mPlayerVideoInfo.getVideoCollection().liveStyleControl != null) {
                    text = mPlayerVideoInfo.getVideoCollection().liveStyleControl.tipText;
                }
            }
        }
        return text;
    }

    /**
     * The same tip text for the window player's manager; null when its video info, collection or
     * live style control is missing.
     */
    public static String getLiveStyleTipText(MediaPlayerManager mgr) {
        PlayerVideoInfo playerVideoInfo = mgr == null ? null : mgr.getCurrentVideoInfo();
        VideoCollection videoCollection = playerVideoInfo == null ? null : playerVideoInfo.getVideoCollection();
        if (videoCollection != null && videoCollection.liveStyleControl != null) {
            return videoCollection.liveStyleControl.tipText;
        }
        return null;
    }

    /**
     * Reads projection from the video info itself, not from its collection; false when the manager
     * or its video info is null.
     */
    public static boolean isProjection(TVMediaPlayerMgr tvMediaPlayerMgr) {
        if (tvMediaPlayerMgr != null && tvMediaPlayerMgr.getTvMediaPlayerVideoInfo() != null) {
            return tvMediaPlayerMgr.getTvMediaPlayerVideoInfo().isProjection();
        }
        return false;
    }

    public static boolean isProjection(MediaPlayerManager mgr) {
        PlayerVideoInfo playerVideoInfo = mgr == null ? null : mgr.getCurrentVideoInfo();
        return playerVideoInfo != null && playerVideoInfo.isProjection();
    }

    /**
     * Parses the intent's playData into a JSONObject. Returns null when the intent is null,
     * playData is empty or the text is not valid JSON; a parse error is logged, not thrown.
     */
    public static JSONObject generatePlayDataJson(PlayerIntent intent) {
        JSONObject playDataJSONObject = null;
        if (intent != null && !TextUtils.isEmpty(intent.playData)) {
            try {
                playDataJSONObject = new JSONObject(intent.playData);
            }  catch (JSONException e) {
                TVCommonLog.e(TAG, "generatePlayDataJson error,e=" + e);
            }
        }
        return playDataJSONObject;
    }

    /**
     * Fills videoCollection from the intent's play data and returns true only when its live_style
     * has isMultiAngle == 1. Otherwise the collection is left untouched and the method returns
     * false. videoCollection must be non-null in the multi-angle case.
     */
    public static boolean generateMultiAngleForPlayerActivity(PlayerIntent intent,
                                                              VideoCollection videoCollection) {
        JSONObject playDataJSONObject = generatePlayDataJson(intent);
        if (playDataJSONObject != null) {
            LiveStyleControl live_style = MultiAngleHelper.parseLiveStyle(playDataJSONObject);

            if (live_style != null && live_style.isMultiAngle == 1) {
                String cid = playDataJSONObject.optString("cid");
                String title = playDataJSONObject.optString("title");
                String type = playDataJSONObject.optString("live_type");
                videoCollection.name = title;
                videoCollection.id = cid;
                videoCollection.liveStyleControl = live_style;
                videoCollection.live_type = type;

                // items is replaced with a fresh list, discarding earlier items. Streams get the
                // play data's cid as coverId, a null fallback vid and no pay filter, so every
                // object entry in streams_info is kept. A stream_id of "" or "0" therefore gets a
                // null vid.
                videoCollection.items = new ArrayList<>();
                //streams_info数据
                MultiAngleHelper.parseStreamDataAndAddVideos(videoCollection.items, playDataJSONObject, cid,
                        null, null);
                return true;

            }
        }
        return false;
    }

    /**
     * Returns the view_id of the collection's current video, or null when the manager, video info,
     * collection or current video is missing.
     */
    public static String getCurrVideoViewId(TVMediaPlayerMgr tvMediaPlayerMgr) {
        if (tvMediaPlayerMgr != null && tvMediaPlayerMgr.getTvMediaPlayerVideoInfo() != null
                && tvMediaPlayerMgr.getTvMediaPlayerVideoInfo().getVideoCollection() != null) {
            VideoCollection videoCollection = tvMediaPlayerMgr.getTvMediaPlayerVideoInfo().getVideoCollection();
            if (videoCollection.getCurrentVideo() != null) {
                return videoCollection.getCurrentVideo().view_id;
            }
        }
        return null;
    }

    /**
     * Finds the first video whose getId equals MultiAnglePayer.getLastStreamId(). For example,
     * last id "b" with ids [a, b, b] gives 1. Returns -1 for a null or empty list, an empty last
     * id or no match.
     */
    public static int findLastVideoIndex(ArrayList<Video> videos) {
        if (videos == null || videos.size() <= 0 || TextUtils.isEmpty(MultiAnglePayer.getLastStreamId())) {
            return -1;
        }
        for (int i = 0; i < videos.size(); i++) {
            Video video = videos.get(i);
            if (TextUtils.equals(MultiAnglePayer.getLastStreamId(), video.getId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Public mutable static flag with no synchronization; clear sets it back to false.
     */
    public static boolean sIsMultiAngleTipsCanShow = false;

    public static void clear() {
        sIsMultiAngleTipsCanShow = false;
    }

    /**
     * Builds a MATCH-type live style from a match detail, or returns null for a null detail.
     * isMultiAngle copies getIs_multi_cameras, so only a value of 1 counts as multi-angle in
     * getMultiAngleFlag.
     */
    public static LiveStyleControl createLiveStyleControl(MatchDetail matchDetail) {
        if (matchDetail == null) {
            return null;
        }
        LiveStyleControl liveStyleControl = new LiveStyleControl();
        liveStyleControl.multiAngleType = LiveStyleControl.MultiAngleType.MATCH;
        liveStyleControl.isMultiAngle = matchDetail.getIs_multi_cameras();
        MatchDetail.MultiCamerasTip multiCamerasTip = matchDetail.getMulti_cameras_tip();
        if (multiCamerasTip != null) {
            // Only tip type 2 turns the tip on (isShowTip 1); any other type gives 0. Without a
            // tip object, isShowTip and tipText keep their initial values.
            liveStyleControl.isShowTip = multiCamerasTip.type == 2 ? 1 : 0;
            liveStyleControl.tipText = multiCamerasTip.tip;
        }
        return liveStyleControl;
    }
}
