// Stand-in for the thumbplayer SDK's TPVideoCropInfo: the part of the picture to show.
package com.tencent.thumbplayer.api.common;

/** The part of the decoded picture to show. */
public class TPVideoCropInfo {
    private int width;
    private int height;
    private int cropLeft;
    private int cropRight;
    private int cropTop;
    private int cropBottom;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getCropLeft() {
        return cropLeft;
    }

    public void setCropLeft(int cropLeft) {
        this.cropLeft = cropLeft;
    }

    public int getCropRight() {
        return cropRight;
    }

    public void setCropRight(int cropRight) {
        this.cropRight = cropRight;
    }

    public int getCropTop() {
        return cropTop;
    }

    public void setCropTop(int cropTop) {
        this.cropTop = cropTop;
    }

    public int getCropBottom() {
        return cropBottom;
    }

    public void setCropBottom(int cropBottom) {
        this.cropBottom = cropBottom;
    }
}
