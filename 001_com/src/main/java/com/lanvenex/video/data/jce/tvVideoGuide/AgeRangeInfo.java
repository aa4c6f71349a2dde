/*
 * AgeRangeInfo is a Jce struct for one age-range option: a normal picture, a focused picture and a
 * click Action at optional tags 0, 1 and 2. writeTo skips any null field. readFrom decodes the
 * Action with the static cache_action as its type template. The three constructors fill the first
 * one, two or three fields.
 */
package com.lanvenex.video.data.jce.tvVideoGuide;

import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class AgeRangeInfo extends JceStruct {

    /**
     * 正常态的图
     */
    public String pic = "";
    /**
     * 获取焦点态的图
     */
    public String pic_focused = "";
    /**
     * 点击动作
     */
    public Action action = null;

    public AgeRangeInfo() {
    }

    @Override
    public void readFrom(JceInputStream _is) {
        this.pic = _is.readString(0, false);
        this.pic_focused = _is.readString(1, false);
        // cache_action only tells the stream which struct type to decode into.
        this.action = (Action) _is.read(cache_action, 2, false);
    }

    @Override
    public void writeTo(JceOutputStream os) {
        String pic = this.pic;
        if (pic != null) {
            os.write(pic, 0);
        }
        String pic_focused = this.pic_focused;
        if (pic_focused != null) {
            os.write(pic_focused, 1);
        }
        Action action = this.action;
        if (action != null) {
            os.write(action, 2);
        }
    }

    static {
        // Created once at class load and shared by all instances, so readFrom always has a
        // template.
        cache_action = new Action();
    }

    private static final long serialVersionUID = 0;
    static Action cache_action;

    public AgeRangeInfo(String pic) {
        this.pic = pic;
    }

    public AgeRangeInfo(String pic, String pic_focused) {
        this.pic = pic;
        this.pic_focused = pic_focused;
    }

    public AgeRangeInfo(String pic, String pic_focused, Action action) {
        this.pic = pic;
        this.pic_focused = pic_focused;
        this.action = action;
    }
}
