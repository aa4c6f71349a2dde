package com.tencent.qqlivetv.model.rotateplayer;

/**
 * One programme of a rotate channel. Times are in seconds; playStatus is 0 ended, 1 not started,
 * 2 live; a nonzero drm means the programme needs pay.
 */
public class RotatePlayerVideoInfo {
    private String svid;
    private int type;
    private String title;
    private String secondTitle;
    private String pic_228_128;
    private String pic_640_360;
    private int drm;
    private long timeOffset;
    private int uhd_flag;
    private long playTime;
    private long duration;
    private String cid;
    private int playStatus;
    private String startPlayTime;

    public String getSvid() {
        return svid;
    }

    public void setSvid(String svid) {
        this.svid = svid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSecondTitle() {
        return secondTitle;
    }

    public void setSecondTitle(String secondTitle) {
        this.secondTitle = secondTitle;
    }

    public String getPic_228_128() {
        return pic_228_128;
    }

    public void setPic_228_128(String pic_228_128) {
        this.pic_228_128 = pic_228_128;
    }

    public String getPic_640_360() {
        return pic_640_360;
    }

    public void setPic_640_360(String pic_640_360) {
        this.pic_640_360 = pic_640_360;
    }

    public int getDrm() {
        return drm;
    }

    public void setDrm(int drm) {
        this.drm = drm;
    }

    public long getTimeOffset() {
        return timeOffset;
    }

    public void setTimeOffset(long timeOffset) {
        this.timeOffset = timeOffset;
    }

    public int getUhd_flag() {
        return uhd_flag;
    }

    public void setUhd_flag(int uhd_flag) {
        this.uhd_flag = uhd_flag;
    }

    public long getPlayTime() {
        return playTime;
    }

    public void setPlayTime(long playTime) {
        this.playTime = playTime;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public int getPlayStatus() {
        return playStatus;
    }

    public void setPlayStatus(int playStatus) {
        this.playStatus = playStatus;
    }

    public String getStartPlayTime() {
        return startPlayTime;
    }

    public void setStartPlayTime(String startPlayTime) {
        this.startPlayTime = startPlayTime;
    }
}
