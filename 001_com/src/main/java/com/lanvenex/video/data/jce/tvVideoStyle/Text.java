/*
 * Styles a piece of text with a font Color and a Background, each optional and encoded under JCE
 * tags 0 and 1; writeTo leaves out null parts.
 */
package com.lanvenex.video.data.jce.tvVideoStyle;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * 文本
 */
public final class Text extends JceStruct {
    private static final long serialVersionUID = 0L;
    /**
     * 字体颜色
     */
    public Color color = null;
    /**
     * 字体背景
     */
    public Background background = null;

    public Text() {

    }

    public Text(Color color, Background background) {
        this.color = color;
        this.background = background;
    }

    public void writeTo(JceOutputStream jce) {
        if (null != color) {
            jce.write(color, 0);
        }
        if (null != background) {
            jce.write(background, 1);
        }
    }

    /**
     * Each tag is decoded through a static prototype, so the nested Color and Background values
     * are read by their own readFrom.
     */
    public void readFrom(JceInputStream jce) {
        color = (Color) jce.read(cache_color , 0, false);
        background = (Background) jce.read(cache_background , 1, false);
    }

    static Color cache_color = new Color();

    static Background cache_background = new Background();

}
