/*
 * Describes how a control looks in one state: outline, background, a second background layer, a
 * foreground image, and maps of named Text and Pic entries. Each of the six parts is optional and
 * mapped to JCE tags 0 to 5. writeTo skips null parts and readFrom reads every tag as optional, so
 * any subset of parts may be sent. The nested Outline, Background, Text and Pic types encode
 * themselves in turn.
 */
package com.lanvenex.video.data.jce.tvVideoStyle;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

/**
 * 一个结构用来描述控件的每个状态。
 */
public final class StateInfo extends JceStruct {
    private static final long serialVersionUID = 0L;
    /**
     * 描边
     */
    public Outline outline = null;
    /**
     * 背景
     */
    public Background background = null;
    /**
     * 文案信息
     */
    public Map<String, Text> texts = null;
    /**
     * 图片信息
     */
    public Map<String, Pic> pics = null;
    /**
     * 前景图片
     */
    public Pic foreground = null;
    /**
     * 第二层背景
     */
    public Background secondBackground = null;

    public StateInfo() {

    }

    public StateInfo(Outline outline, Background background, Map<String, Text> texts, Map<String, Pic> pics, Pic foreground, Background secondBackground) {
        this.outline = outline;
        this.background = background;
        this.texts = texts;
        this.pics = pics;
        this.foreground = foreground;
        this.secondBackground = secondBackground;
    }

    public void writeTo(JceOutputStream jce) {
        if (null != outline) {
            jce.write(outline, 0);
        }
        if (null != background) {
            jce.write(background, 1);
        }
        if (null != texts) {
            jce.write(texts, 2);
        }
        if (null != pics) {
            jce.write(pics, 3);
        }
        if (null != foreground) {
            jce.write(foreground, 4);
        }
        if (null != secondBackground) {
            jce.write(secondBackground, 5);
        }
    }

    /**
     * Each read passes a static prototype so the stream knows the type for that tag. The two map
     * prototypes each carry one sample entry, which supplies the key and value types.
     */
    public void readFrom(JceInputStream jce) {
        outline = (Outline) jce.read(cache_outline , 0, false);
        background = (Background) jce.read(cache_background , 1, false);
        texts = (Map<String, Text>) jce.read(cache_texts , 2, false);
        pics = (Map<String, Pic>) jce.read(cache_pics , 3, false);
        foreground = (Pic) jce.read(cache_foreground , 4, false);
        secondBackground = (Background) jce.read(cache_secondBackground , 5, false);
    }

    static Outline cache_outline = new Outline();

    static Background cache_background = new Background();

    static Map<String, Text> cache_texts = new HashMap<>();

    static Map<String, Pic> cache_pics;

    static Pic cache_foreground;

    static Background cache_secondBackground;

    static {
        // Puts one placeholder entry in each map prototype and creates the remaining prototypes.
        // This runs once at class load, before any readFrom can use them.
        Text text = new Text();

        cache_texts.put("", text);

        cache_pics = new HashMap<String, Pic>();

        Pic pic = new Pic();

        cache_pics.put("", pic);

        cache_foreground = new Pic();

        cache_secondBackground = new Background();
    }
}
