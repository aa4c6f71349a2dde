/*
 * Holder for one recommended album, filled through setters. It stores the id, title, picture,
 * publish time, reason, rank, play count and three tag lists.
 */
package app.recommend;

import com.tencent.qqlivetv.model.recommendationview.RecommendationTag;

import com.lanvenex.video.data.jce.tvVideoComm.OttTag;
import com.lanvenex.video.data.jce.tvVideoComm.SquareTag;

import java.util.ArrayList;
import java.util.List;

public class RecommendAlbumData {
    private String cid;
    private String title;
    private String pic;
    /**
     * publishTime and playCount are longs. This class does not fix their units.
     */
    private long publishTime;
    private String reason;
    /**
     * rank is kept as a string, not a number.
     */
    private String rank;
    private long playCount;
    /**
     * Three tag lists of different element types sit side by side. Each setter replaces its list
     * reference with the list it is given.
     */
    private ArrayList<RecommendationTag> tags;

    private List<OttTag> ottTags;
    private List<SquareTag> squareTags;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setOttTags(List<OttTag> tags) {
        this.ottTags = tags;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setSquareTags(List<SquareTag> tags) {
        this.squareTags = tags;
    }

    public void setTags(ArrayList<RecommendationTag> tags) {
        this.tags = tags;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public void setPlayCount(long playCount) {
        this.playCount = playCount;
    }
}
