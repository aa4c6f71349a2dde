package com.tencent.ads.tvkbridge.data;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad videos handed to the ad media player, one item per video.
 */
public class TVKAdVideoInfo {

    /**
     * One ad video as the player plays it.
     */
    public static class TVKAdVideoInfoItem {

        private final QAdVideoItem item;

        TVKAdVideoInfoItem(QAdVideoItem item) {
            this.item = item;
        }

        public String getVid() {
            return item.getVid();
        }

        public String getPlayUrl() {
            return item.getPlayUrl();
        }

        public long getDuration() {
            return item.getDuration();
        }

        public boolean isCached() {
            return item.isCached();
        }

        public boolean isStreaming() {
            return item.isStreaming();
        }

        public String getCachePath() {
            return item.getCachePath();
        }

        public String getDefinition() {
            return item.getDefinition();
        }

        public String getM3U8() {
            return item.getM3U8();
        }
    }

    private final List<QAdVideoItem> qAdItems;

    private final List<TVKAdVideoInfoItem> adItems = new ArrayList<TVKAdVideoInfoItem>();

    public TVKAdVideoInfo(List<QAdVideoItem> items) {
        this.qAdItems = items == null ? new ArrayList<QAdVideoItem>() : items;
        for (QAdVideoItem item : qAdItems) {
            if (item != null) {
                adItems.add(new TVKAdVideoInfoItem(item));
            }
        }
    }

    public List<TVKAdVideoInfoItem> adItems() {
        return adItems;
    }

    public List<QAdVideoItem> getQAdItems() {
        return qAdItems;
    }

    /**
     * Valid when there is a video and each has a url to play.
     */
    public boolean isValid() {
        if (adItems.isEmpty()) {
            return false;
        }
        for (TVKAdVideoInfoItem item : adItems) {
            if (TextUtils.isEmpty(item.getPlayUrl())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Cached when every video is in the local cache.
     */
    public boolean isCached() {
        if (adItems.isEmpty()) {
            return false;
        }
        for (TVKAdVideoInfoItem item : adItems) {
            if (!item.isCached()) {
                return false;
            }
        }
        return true;
    }
}
