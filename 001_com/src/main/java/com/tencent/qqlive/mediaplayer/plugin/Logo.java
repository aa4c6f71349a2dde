package com.tencent.qqlive.mediaplayer.plugin;

import java.io.Serializable;

/**
 * A watermark logo of a video: its place and size on a reference picture, alpha, and its picture's
 * urls and md5.
 */
public class Logo implements Serializable {
    private int id;
    private int x;
    private int y;
    private int width;
    private int heigth;
    private int alpha;
    private boolean show;
    private String logoUrl;
    private String logoHttpsUrl;
    private String md5;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeigth() {
        return heigth;
    }

    public void setHeigth(int heigth) {
        this.heigth = heigth;
    }

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getLogoHttpsUrl() {
        return logoHttpsUrl;
    }

    public void setLogoHttpsUrl(String logoHttpsUrl) {
        this.logoHttpsUrl = logoHttpsUrl;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }
}
