package com.tencent.qqlivetv.model.sports.bean;

/**
 * The entry of the live stream shown among the highlights of a match.
 */
public class CollectionLiveBox {
    private String title = "";
    private String imageUrl = "";

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
