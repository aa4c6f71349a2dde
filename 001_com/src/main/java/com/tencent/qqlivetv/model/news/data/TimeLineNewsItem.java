package com.tencent.qqlivetv.model.news.data;

/**
 * One news video of a time line topic, with whether it is the video now playing.
 */
public class TimeLineNewsItem {

    private String cid;
    private String vid;
    private String title;
    /**
     * 1 means paid.
     */
    private int payType;
    /**
     * Duration in seconds.
     */
    private long duration;
    private boolean playing;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }
}
