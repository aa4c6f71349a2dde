package com.tencent.qqlivetv.model.recommendationview;

/**
 * A tag picture on a recommended item: its size, type and url.
 */
public class RecommendationOttTag {
    private int width;
    private int height;
    private int type;
    private String url = "";

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
