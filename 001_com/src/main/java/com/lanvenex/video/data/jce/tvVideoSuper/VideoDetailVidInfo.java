/*
 * Wraps a map from String keys to FeedsCardViewInfo at tag 0, its only field. The map is optional
 * in both directions, so writeTo emits nothing for it when the map is null.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

public final class VideoDetailVidInfo extends JceStruct {
    private static final long serialVersionUID = 0L;

    /**
     * The single entry has a String key and a FeedsCardViewInfo value, which gives the reader the
     * key and value types for the map read at tag 0.
     */
    static Map<String, FeedsCardViewInfo> cache_feedCards = new HashMap<>();

    static {
        FeedsCardViewInfo feedsCardViewInfo = new FeedsCardViewInfo();
        cache_feedCards.put("", feedsCardViewInfo);
    }

    /* 卡数据映射表 map<VidInfo.itemType, FeedsCardViewInfo> */
    public Map<String, FeedsCardViewInfo> feedCards = null;

    public VideoDetailVidInfo() {
    }

    public VideoDetailVidInfo(Map<String, FeedsCardViewInfo> feedCards) {
        this.feedCards = feedCards;
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.feedCards = (Map) jceInputStream.read(cache_feedCards, 0, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        Map<String, FeedsCardViewInfo> feedCards = this.feedCards;
        if (feedCards != null) {
            jceOutputStream.write(feedCards, 0);
        }
    }
}
