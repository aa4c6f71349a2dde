/*
 * Cover data for a short video that takes its title and picture from one of several card payloads.
 * The raw detail bytes are decoded lazily and cached: a video card for detailType 2, or a simple
 * video card for detailType 3. The constructor queues this decoding on a thread pool, so later
 * getters may find the result already cached. getMainText and getPic check sources in a fixed
 * order: video card, simple card, poster info, then a player card detail set from outside. toVideo
 * and buildControlInfo reuse that title for the player.
 */
package com.tencent.qqlivetv.shortvideo;

import app.detailcover.DetailCoverData;

import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.data.jce.tvVideoSuper.PlayerCardDetail;
import com.lanvenex.video.data.jce.tvVideoSuper.PosterViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.SimpleVideoPlayerCardDetailInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.VideoControlInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.VideoPlayerCardDetailInfo;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.framemgr.ActionValueMap;

import db.convertor.SafeJceCommonConvertor;

public class ShortVideoDetailInfo extends DetailCoverData<DetailShortVideoInfoModel> {
    /**
     * Holds the decoded detailInfo.info. It stays null when detailType is not 2 or decoding yields
     * null, and each later getter call then tries to decode again.
     */
    private VideoPlayerCardDetailInfo videoPlayerCardDetailInfo = null;
    private SimpleVideoPlayerCardDetailInfo simpleVideoPlayerCardDetailInfo = null;
    private PosterViewInfo posterViewInfo = null;
    private PlayerCardDetail playerCardDetail = null;

    /**
     * Calling both getters fills whichever cache matches detailType. Only one of them can be
     * non-null, because detailType picks a single branch.
     */
    private void prepareCardDetails() {
        getSimpleVideoPlayerCardDetailInfo();
        getVideoPlayerCardDetailInfo();
    }

    public static Builder create(ActionValueMap params) {
        return new Builder(params);
    }

    private ShortVideoDetailInfo(Builder builder) {
        super(builder);
        // Queues the decoding so the first title or picture lookup need not parse bytes itself, if
        // the task has finished by then.
        ThreadPoolUtils.execTask(this::prepareCardDetails);
    }

    @Override
    public Video toVideo() {
        Video video = super.toVideo();
        if (video != null) {
            // Index 0 and the card-derived title override what the base class set, but only when a
            // video exists.
            video.index = 0;
            video.title = getMainText();
        }
        return video;
    }

    @Override
    public DetailShortVideoInfoModel createModel() {
        return new DetailShortVideoInfoModel(this);
    }

    public VideoControlInfo buildControlInfo() {
        // Without a playable id there is no video to describe, so null is returned. The quick-open
        // playlist then carries a null control info.
        if (getPlayableId() == null) {
            return null;
        }
        VideoControlInfo controlInfo = new VideoControlInfo();
        controlInfo.videoId = getPlayableId().vid;
        controlInfo.videoTitle = getMainText();
        return controlInfo;
    }

    @Override
    public String getExtraId() {
        return null;
    }

    @Override
    public long getLastPosition() {
        return 0;
    }

    public SimpleVideoPlayerCardDetailInfo getSimpleVideoPlayerCardDetailInfo() {
        // detailType 3: 简单视频卡片
        if (simpleVideoPlayerCardDetailInfo == null
                && detailInfo != null
                && detailInfo.detailType == 3) {
            SafeJceCommonConvertor<SimpleVideoPlayerCardDetailInfo> jceCommonConvertor = new SafeJceCommonConvertor<>(SimpleVideoPlayerCardDetailInfo.class);
            simpleVideoPlayerCardDetailInfo = jceCommonConvertor.fromBytes(detailInfo.info);
        }
        return simpleVideoPlayerCardDetailInfo;
    }

    /**
     * The source is chosen by which object exists, not by whether its field is set. For example,
     * with detailType 2 and a null pic, the result is "" even if the poster info has a background
     * picture.
     */
    public String getPic() {
        String pic = "";
        VideoPlayerCardDetailInfo videoDetailInfo = getVideoPlayerCardDetailInfo();
        if (videoDetailInfo != null) {
            if (videoDetailInfo.pic != null) {
                pic = videoDetailInfo.pic;
            }
        } else {
            SimpleVideoPlayerCardDetailInfo simpleVideoDetailInfo = getSimpleVideoPlayerCardDetailInfo();
            // Reached only when no video card decoded. detailType 3 with pic332x187 set yields
            // that picture.
            if (simpleVideoDetailInfo != null) {
                if (simpleVideoDetailInfo.pic332x187 != null) {
                    pic = simpleVideoDetailInfo.pic332x187;
                }
            } else if (posterViewInfo != null) {
                if (posterViewInfo.backgroundPic != null) {
                    pic = posterViewInfo.backgroundPic;
                }
            } else if (playerCardDetail != null) {
                if (playerCardDetail.pic != null) {
                    pic = playerCardDetail.pic;
                }
            }
        }
        return pic;
    }

    public VideoPlayerCardDetailInfo getVideoPlayerCardDetailInfo() {
        // detailType 2: 视频卡片
        if (videoPlayerCardDetailInfo == null
                && detailInfo != null
                && detailInfo.detailType == 2
        ) {
            SafeJceCommonConvertor<VideoPlayerCardDetailInfo> jceCommonConvertor = new SafeJceCommonConvertor<>(VideoPlayerCardDetailInfo.class);
            videoPlayerCardDetailInfo = jceCommonConvertor.fromBytes(detailInfo.info);
        }
        return videoPlayerCardDetailInfo;
    }

    /**
     * Uses the same source order and empty-string fallback as getPic. Example: with detailType 3
     * and a null simple-card mainText, the result is "".
     */
    public String getMainText() {
        String mainText = "";
        VideoPlayerCardDetailInfo videoCardDetail = getVideoPlayerCardDetailInfo();
        if (videoCardDetail != null) {
            if (videoCardDetail.mainText != null) {
                mainText = videoCardDetail.mainText;
            }
        } else {
            SimpleVideoPlayerCardDetailInfo simpleCardDetailInfo = getSimpleVideoPlayerCardDetailInfo();
            if (simpleCardDetailInfo != null) {
                if (simpleCardDetailInfo.mainText != null) {
                    mainText = simpleCardDetailInfo.mainText;
                }
            } else if (posterViewInfo != null) {
                if (posterViewInfo.mainText != null) {
                    mainText = posterViewInfo.mainText;
                }
            } else if (playerCardDetail != null) {
                if (playerCardDetail.mainText != null) {
                    mainText = playerCardDetail.mainText;
                }
            }
        }
        return mainText;
    }

    /**
     * Only consulted when no card decodes and posterViewInfo is null.
     */
    public void setPlayerCardDetail(PlayerCardDetail playerCardDetail) {
        this.playerCardDetail = playerCardDetail;
    }

    public static final class Builder extends DetailCoverData.Builder<Builder> {

        private Builder(ActionValueMap values) {
            super(values);
        }

        /**
         * Building starts the background card decoding through the constructor.
         */
        public ShortVideoDetailInfo build() {
            return new ShortVideoDetailInfo(this);
        }
    }

}
