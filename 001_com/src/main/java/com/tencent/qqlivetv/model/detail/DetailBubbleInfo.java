package com.tencent.qqlivetv.model.detail;

import com.lanvenex.video.data.jce.operationIntervene.ContinuousPlayInfo;
import com.lanvenex.video.data.jce.operationIntervene.TipsShowControl;
import com.lanvenex.video.data.jce.tvVideoComm.Action;

/**
 * 详情页播放器运营气泡数据：气泡展示内容、点击跳转的专辑及展示频控。
 */
public class DetailBubbleInfo {
    /** 气泡所属专辑 */
    public String cid;
    /** 点击气泡跳转的专辑 */
    public String targetCid;
    public String imageUrl;
    public String title;
    /** 全屏下的副标题 */
    public String fullSubtitle;
    /** 小窗下的副标题 */
    public String smallSubtitle;
    /** 全屏下的操作提示 */
    public String hint;
    /** 展示频控，为空时使用默认限制 */
    public TipsShowControl showControl;
    /** 展示时长，单位秒 */
    public int showDuration;
    /** Title of the target cover (reported as target_title); unset by the continuous-play reply. */
    public String targetTitle;
    /** Buttons of the full-screen poster bubble; unset by the continuous-play reply. */
    public String firstButtonText;
    public String secondButtonText;
    public Action secondButtonAction;

    public int getShowDuration() {
        return showDuration;
    }

    /**
     * Whether there is a bubble to show while the video of the vid plays: the bubble belongs to
     * its cover (the reply carries no per-video list) and has a text or a picture.
     */
    public boolean hasBubble(String vid) {
        if (vid == null || vid.length() == 0) {
            return false;
        }
        return (title != null && title.length() > 0) || (imageUrl != null && imageUrl.length() > 0);
    }

    /**
     * The bubble of a continuous-play entry of the operation intervene reply: its text is the
     * title, its cover the target to jump to, with that cover's picture and the show control.
     */
    public static DetailBubbleInfo fromContinuousPlayInfo(ContinuousPlayInfo info) {
        DetailBubbleInfo bubbleInfo = new DetailBubbleInfo();
        bubbleInfo.title = info.content;
        bubbleInfo.targetCid = info.continuous_cid;
        bubbleInfo.imageUrl = info.pic_226x127;
        bubbleInfo.showControl = info.showControl;
        return bubbleInfo;
    }
}
