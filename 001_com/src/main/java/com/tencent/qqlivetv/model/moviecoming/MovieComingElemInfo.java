package com.tencent.qqlivetv.model.moviecoming;

import com.tencent.qqlive.core.model.BottomTag;

import java.util.ArrayList;
import java.util.List;

/**
 * One coming movie of the reply's elem_list: its cover id, texts, posters, corner tags
 * (from ott_imgtag) and its trailer videos (vid_list).
 */
public class MovieComingElemInfo {
    public final List<BottomTag> bottomTagList = new ArrayList<>();
    private String actors;
    private String cid;
    private String area;
    private String coming_time;
    private int fetch_num;
    private String genre;
    private String pic_url_h;
    private String pic_url_v;
    private String play_times;
    private String score;
    private String subtitle;
    private String title;
    private String year;
    private List<MovieComingVideoInfo> vid_list;

    public String getActors() {
        return actors;
    }

    public void setActors(String actors) {
        this.actors = actors;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setComing_time(String coming_time) {
        this.coming_time = coming_time;
    }

    public void setFetch_num(int fetch_num) {
        this.fetch_num = fetch_num;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public void setPic_url_h(String pic_url_h) {
        this.pic_url_h = pic_url_h;
    }

    public String getPic_url_v() {
        return pic_url_v;
    }

    public void setPic_url_v(String pic_url_v) {
        this.pic_url_v = pic_url_v;
    }

    public void setPlay_times(String play_times) {
        this.play_times = play_times;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public List<MovieComingVideoInfo> getVid_list() {
        return vid_list;
    }

    public void setVid_list(List<MovieComingVideoInfo> vid_list) {
        this.vid_list = vid_list;
    }
}
