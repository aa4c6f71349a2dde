package com.tencent.qqlivetv.model.sports.bean;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * A video of a match (highlight, replay or live). Every string field starts as "", so toString and
 * the getters never show null unless a setter stores one.
 */
public class MatchVideo {

    private String cid = "";
    private String vid = "";
    private String duration = "";
    private String title = "";
    private String pic = "";
    private String cateId = "";
    private String videoType = "";
    private String typeTitle = "";
    private String videoCategory = "";
    private boolean selected;
    private boolean livePic;
    /**
     * An int starting at 0, not a boolean; it is set only through setHasRight.
     */
    private int hasRight = 0;

    public String getCid() {
        return cid;
    }

    public String getDuration() {
        return duration;
    }

    public String getPic() {
        return pic;
    }

    public String getTitle() {
        return title;
    }

    public String getVid() {
        return vid;
    }

    public String getVideoType() {
        return videoType;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isLivePic() {
        return livePic;
    }

    public void setCateId(String cateId) {
        this.cateId = cateId;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setLivePic(boolean livePic) {
        this.livePic = livePic;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setHasRight(int hasRight) {
        this.hasRight = hasRight;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    @Override
    public String toString() {
        return "MatchVideo [cid=" + cid + ", vid=" + vid + ", duration="
                + duration + ", title=" + title + ", pic=" + pic + ", cateId=" + cateId
                + ", videoType=" + videoType + ", typeTitle=" + typeTitle + ", videoCategory="
                + videoCategory + ", hasRight=" + hasRight + ", isSelected=" + selected + "]";
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder(17, 37).append(vid).toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        // A video is the same when its vid is, as MatchCollectionHelper compares video lists.
        return new EqualsBuilder().append(this.vid, ((MatchVideo) obj).vid).isEquals();
    }

}
