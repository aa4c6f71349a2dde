/*
 * Describes an image by URL, width, height and alignment code, mapped to JCE tags 0 to 3, all of
 * them optional on read.
 */
package com.lanvenex.video.data.jce.tvVideoStyle;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * 图片
 */
public final class Pic extends JceStruct {
    private static final long serialVersionUID = 0L;
    /**
     * 图片url
     */
    public String url = "";
    /**
     * 图片宽度
     */
    public int width = 0;
    /**
     * 图片高度
     */
    public int height = 0;
    /**
     * 图片对齐方式
     */
    public int picAlign = 0;

    public Pic() {

    }

    public Pic(String url, int width, int height, int picAlign) {
        this.url = url;
        this.width = width;
        this.height = height;
        this.picAlign = picAlign;
    }

    /**
     * Only url is null-checked; the three ints are always written, so every encoded Pic carries
     * tags 1 to 3.
     */
    public void writeTo(JceOutputStream jce) {
        if (null != url) {
            jce.write(url, 0);
        }
        jce.write(width, 1);
        jce.write(height, 2);
        jce.write(picAlign, 3);
    }

    /**
     * The current field value is passed as the default for each int tag, so when a tag is absent a
     * fresh Pic keeps 0.
     */
    public void readFrom(JceInputStream jce) {
        url = jce.readString(0, false);
        width = jce.read(width, 1, false);
        height = jce.read(height, 2, false);
        picAlign = jce.read(picAlign, 3, false);
    }

    static int cache_picAlign = 0;

}
