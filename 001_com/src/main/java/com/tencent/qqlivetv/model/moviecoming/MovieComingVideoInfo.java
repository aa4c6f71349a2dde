package com.tencent.qqlivetv.model.moviecoming;

/**
 * One video of a coming movie's vid_list.
 */
public class MovieComingVideoInfo {
    private int drm;
    private long duration;
    private String pic1;
    private String pic2;
    private String pic3;
    private String second_title;
    private String title;
    private int uhd_flag;
    private String vid;
    private int type;

    public void setDrm(int drm) {
        this.drm = drm;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setPic1(String pic1) {
        this.pic1 = pic1;
    }

    public void setPic2(String pic2) {
        this.pic2 = pic2;
    }

    public void setPic3(String pic3) {
        this.pic3 = pic3;
    }

    public void setSecond_title(String second_title) {
        this.second_title = second_title;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUhd_flag(int uhd_flag) {
        this.uhd_flag = uhd_flag;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
