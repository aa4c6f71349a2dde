package com.tencent.qqlivetv.model.moviecoming;

import java.util.List;

/**
 * The "data" object of the coming-movies reply, as MovieComingDataInfoRequest parses it: page
 * title and pictures, the item to start at, the reminder (WeChat tips) url and the movies.
 */
public class MovieComingSidebarDataInfo {
    private String back_picture;
    private String md5sum;
    private int start_index;
    private String wx_tips_url;
    private String title;
    private List<MovieComingElemInfo> elem_list;
    private String title_url;

    public String getBack_picture() {
        return back_picture;
    }

    public void setBack_picture(String back_picture) {
        this.back_picture = back_picture;
    }

    public void setMd5sum(String md5sum) {
        this.md5sum = md5sum;
    }

    public int getStart_index() {
        return start_index;
    }

    public void setStart_index(int start_index) {
        this.start_index = start_index;
    }

    public String getWx_tips_url() {
        return wx_tips_url;
    }

    public void setWx_tips_url(String wx_tips_url) {
        this.wx_tips_url = wx_tips_url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<MovieComingElemInfo> getElem_list() {
        return elem_list;
    }

    public void setElem_list(List<MovieComingElemInfo> elem_list) {
        this.elem_list = elem_list;
    }

    public String getTitle_url() {
        return title_url;
    }

    public void setTitle_url(String title_url) {
        this.title_url = title_url;
    }
}
