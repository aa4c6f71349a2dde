/*
 * Plain holder for one cover's display data: ids, titles, poster URLs and colours, tag images, and
 * publish and update status. CoverInfoRequest fills it. It reads the basic fields from a
 * response's base_info block and the rest from other_info. When other_info is absent, the extended
 * fields keep their defaults: null strings, 0 and false.
 */
package com.tencent.qqlivetv.model.cloud;

import com.tencent.qqlivetv.model.jce.Database.OttTagImage;
import com.tencent.qqlivetv.model.jce.Database.SquareTag;

import java.util.ArrayList;

public class CoverInfo {
    public String coverId;
    public String title;
    public int type;
    public String desc;
    public int score;
    /**
     * Stays null, not an empty list, when the response has no tags or an empty tag array, so
     * readers must null-check. The same holds for squareTags.
     */
    public ArrayList<OttTagImage> ottTags;  // 视频角标
    public ArrayList<SquareTag> squareTags; // 视频角标
    public String episodeUpdated; // 更到第几集
    public String onlineStatusId; // 在线状态值
    public String newPicVt; // 新版竖版海报
    public String newPicHz; // 新版水平海报
    public String lastPositiveVid; // 正片视频id
    public long goingToPubtime; // 即将上线时间
    public String goingToPubtimeText; // 即将上线时间文案
    public String picW1920H1080; // 16:9图
    public String publishDate; // 视频的上线时间
    public String pidSite; // 合集pid
    public int contentType;
    public String animeUpdateStatusId; // 动漫的更新状态
    public String secondTitle; // 第二标题
    public String ottCidPicColorHz; // 水平海报底色
    public String ottCidPicColorVt; // 竖版海报底色
    /**
     * Left false both when the key is missing and when its value is not a boolean.
     */
    public boolean isOnline = false; // 可点播
    public String historyFilterTag; // 播放历史筛选字段

    /**
     * Logs only a subset of fields. Pictures, colours, dates, pidSite, secondTitle and isOnline
     * are omitted. Null tag lists print as empty text, while null strings print as "null".
     */
    @Override
    public String toString() {
        StringBuilder out = new StringBuilder();
        out.append("{");
        out.append("cover_id: ").append(coverId).append(", ");
        out.append("title: ").append(title).append(", ");
        out.append("type: ").append(type).append(", ");
        out.append("contentType: ").append(contentType).append(", ");
        out.append("desc: ").append(desc).append(", ");
        out.append("score: ").append(score).append(", ");
        out.append("episode_updated: ").append(episodeUpdated).append(", ");
        out.append("online_status_id").append(onlineStatusId).append(", ");
        out.append("ott_tags: ").append(ottTags != null ? ottTags.toString() : "").append(", ");
        out.append("square_tags: ").append(squareTags != null ? squareTags.toString() : "").append(", ");
        out.append("last_positive_vid: ").append(lastPositiveVid).append(", ");
        out.append("anime_update_status_id: ").append(animeUpdateStatusId).append(", ");
        out.append("historyFilterTag: ").append(historyFilterTag).append("}");
        return out.toString();
    }
}
