package com.tencent.qqlivetv.model.sports.bean;

import java.util.ArrayList;

/**
 * One row of match videos. ctype "1" rows hold covers (matched by cid), the others videos
 * (matched by vid); "0" and "2" rows can be played.
 */
public class MatchCollection {
    private String cid = "";
    private String ctype = "";
    private String title = "";
    private String coverTitle = "";
    private ArrayList<MatchVideo> videos = new ArrayList<>();

    public String getCid() {
        return cid;
    }

    public String getCtype() {
        return ctype;
    }

    public String getTitle() {
        return title;
    }

    public String getCoverTitle() {
        return coverTitle;
    }

    public ArrayList<MatchVideo> getVideos() {
        return videos;
    }

    public boolean isVideosEmpty() {
        return videos == null || videos.isEmpty();
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setCtype(String ctype) {
        this.ctype = ctype;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCoverTitle(String coverTitle) {
        this.coverTitle = coverTitle;
    }
}
