package com.tencent.qqlivetv.model.news.data;

import java.util.List;

/**
 * A time line news topic: its title, subtitle, cover picture, data version and news videos.
 */
public class TimeLineInfo {

    private String title;
    private String subTitle;
    private String imageUrl;
    private String version;
    private List<TimeLineNewsItem> newsList;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public List<TimeLineNewsItem> getNewsList() {
        return newsList;
    }
}
