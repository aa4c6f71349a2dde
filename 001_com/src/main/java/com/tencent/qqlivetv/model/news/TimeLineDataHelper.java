package com.tencent.qqlivetv.model.news;

import android.text.TextUtils;

import com.lanvenex.video.data.jce.Video;
import com.tencent.qqlivetv.model.news.data.TimeLineInfo;
import com.tencent.qqlivetv.model.news.data.TimeLineNewsItem;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns time line data into what the player uses.
 */
public class TimeLineDataHelper {

    /**
     * The position of the news video with the vid, or -1.
     */
    public static int findVideoPosition(List<TimeLineNewsItem> newsList, String vid) {
        if (newsList == null || TextUtils.isEmpty(vid)) {
            return -1;
        }
        for (int i = 0; i < newsList.size(); i++) {
            TimeLineNewsItem item = newsList.get(i);
            if (item != null && TextUtils.equals(vid, item.getVid())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The topic as a play list: named after the topic, with its cover and one video per news
     * item (pay type 1 is paid), the first one current.
     */
    public static VideoCollection createVideoCollection(TimeLineInfo timeLineInfo) {
        VideoCollection collection = new VideoCollection();
        if (timeLineInfo == null) {
            return collection;
        }
        collection.name = timeLineInfo.getTitle();
        collection.coverImageUrl = timeLineInfo.getImageUrl();
        ArrayList<Video> videos = new ArrayList<>();
        if (timeLineInfo.getNewsList() != null) {
            for (TimeLineNewsItem item : timeLineInfo.getNewsList()) {
                if (item == null) {
                    continue;
                }
                Video video = new Video();
                video.cid = item.getCid();
                video.vid = item.getVid();
                video.title = item.getTitle();
                video.duration = String.valueOf(item.getDuration());
                video.isPaid = item.getPayType() == 1;
                videos.add(video);
            }
        }
        collection.items = videos;
        if (!videos.isEmpty()) {
            collection.setCurrentVideo(videos.get(0));
        }
        return collection;
    }
}
