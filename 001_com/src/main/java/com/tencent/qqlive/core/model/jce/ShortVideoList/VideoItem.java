/*
 * Describes one entry of a short video list as a JCE struct: a required vid, an optional title,
 * three picture strings, a play count description, a duration and an optional Button. writeTo and
 * readFrom use the same tag numbers, 0, 1, then 3 through 8, so those numbers fix the wire layout
 * rather than the declaration order. When reading, only vid is required and every other tag may be
 * absent.
 */
package com.tencent.qqlive.core.model.jce.ShortVideoList;

import android.support.annotation.Nullable;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * 小视频列表中单个视频信息
 */
public final class VideoItem extends JceStruct implements Cloneable {
    private static final long serialVersionUID = 0L;

    /**
     * Template passed to readFrom for decoding the nested Button at tag 8; it is built once in the
     * static block.
     */
    static Button cache_button;

    @Nullable
    public String vid;
    // 标题
    @Nullable
    public String title;
    // 横图
    @Nullable
    public String pic_852x480;
    // 竖图
    @Nullable
    public String pic_408x725;
    /**
     * Written and read at tag 5; like the other picture fields it is encoded only when non-null.
     */
    @Nullable
    public String pic_408x230;
    // 播放量
    @Nullable
    public String play_desc;
    // 时长
    public int play_time;
    /**
     * Starts null in the no-argument constructor and is encoded only when non-null.
     */
    @Nullable
    public Button button;

    /**
     * Returns the module-qualified struct name, while fullClassName returns the Java package path.
     */
    public String className() {
        return "ShortVideoList.VideoItem";
    }

    public String fullClassName() {
        return "com.tencent.qqlive.core.model.jce.ShortVideoList.VideoItem";
    }

    /**
     * Strings start empty rather than null, so writeTo emits every string tag for a fresh
     * instance; button alone starts null and is left out.
     */
    public VideoItem() {
        this.vid = "";
        this.title = "";
        this.pic_852x480 = "";
        this.pic_408x725 = "";
        this.pic_408x230 = "";
        this.play_desc = "";
        this.play_time = 0;
        this.button = null;
    }

    public VideoItem(String vid, String title, String pic_852x480, String pic_408x725, String pic_408x230, String play_desc, int play_time, Button button) {
        this.vid = vid;
        this.title = title;
        this.pic_852x480 = pic_852x480;
        this.pic_408x725 = pic_408x725;
        this.pic_408x230 = pic_408x230;
        this.play_desc = play_desc;
        this.play_time = play_time;
        this.button = button;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPic_852x480() {
        return pic_852x480;
    }

    public void setPic_852x480(String pic_852x480) {
        this.pic_852x480 = pic_852x480;
    }

    public String getPic_408x725() {
        return pic_408x725;
    }

    public void setPic_408x725(String pic_408x725) {
        this.pic_408x725 = pic_408x725;
    }

    public String getPic_408x230() {
        return pic_408x230;
    }

    public void setPic_408x230(String pic_408x230) {
        this.pic_408x230 = pic_408x230;
    }

    public String getPlay_desc() {
        return play_desc;
    }

    public void setPlay_desc(String play_desc) {
        this.play_desc = play_desc;
    }

    public int getPlay_time() {
        return play_time;
    }

    public void setPlay_time(int play_time) {
        this.play_time = play_time;
    }

    public Button getButton() {
        return button;
    }

    public void setButton(Button button) {
        this.button = button;
    }

    @Override
    public boolean equals(Object o) {
        // Null is unequal; otherwise all eight fields, play_time included, are compared with
        // JceUtil.equals.
        if (o == null)
            return false;

        VideoItem t = (VideoItem) o;
        return (
                JceUtil.equals(this.vid, t.vid) &&
                        JceUtil.equals(this.title, t.title) &&
                        JceUtil.equals(this.pic_852x480, t.pic_852x480) &&
                        JceUtil.equals(this.pic_408x725, t.pic_408x725) &&
                        JceUtil.equals(this.pic_408x230, t.pic_408x230) &&
                        JceUtil.equals(this.play_desc, t.play_desc) &&
                        JceUtil.equals(this.play_time, t.play_time) &&
                        JceUtil.equals(this.button, t.button)
        );
    }

    @Override
    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
            assert (false);
        }
        return o;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // vid at tag 0 and play_time at tag 7 are always written, and the other fields are skipped
        // when null. No field uses tag 2, and changing any tag number changes the wire layout.
        _os.write(this.vid, 0);
        if (null != this.title) {
            _os.write(this.title, 1);
        }
        if (null != this.pic_852x480) {
            _os.write(this.pic_852x480, 3);
        }
        if (null != this.pic_408x725) {
            _os.write(this.pic_408x725, 4);
        }
        if (null != this.pic_408x230) {
            _os.write(this.pic_408x230, 5);
        }
        if (null != this.play_desc) {
            _os.write(this.play_desc, 6);
        }
        _os.write(this.play_time, 7);
        if (null != this.button) {
            _os.write(this.button, 8);
        }
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Only tag 0 is read as required.
        this.vid = _is.readString(0, true);
        this.title = _is.readString(1, false);
        this.pic_852x480 = _is.readString(3, false);
        this.pic_408x725 = _is.readString(4, false);
        this.pic_408x230 = _is.readString(5, false);
        this.play_desc = _is.readString(6, false);
        // The current play_time is passed as the default, so if tag 7 is absent the field keeps
        // its value, for example 0 on a fresh instance.
        this.play_time = _is.read(this.play_time, 7, false);
        this.button = (Button) _is.read(cache_button, 8, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        // Appends each field with its label, in the same order as the tags.
        _ds.display(this.vid, "vid");
        _ds.display(this.title, "title");
        _ds.display(this.pic_852x480, "pic_852x480");
        _ds.display(this.pic_408x725, "pic_408x725");
        _ds.display(this.pic_408x230, "pic_408x230");
        _ds.display(this.play_desc, "play_desc");
        _ds.display(this.play_time, "play_time");
        _ds.display(this.button, "button");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        // The flag is true for every field except button, the last one, so separators fall only
        // between values.
        _ds.displaySimple(this.vid, true);
        _ds.displaySimple(this.title, true);
        _ds.displaySimple(this.pic_852x480, true);
        _ds.displaySimple(this.pic_408x725, true);
        _ds.displaySimple(this.pic_408x230, true);
        _ds.displaySimple(this.play_desc, true);
        _ds.displaySimple(this.play_time, true);
        _ds.displaySimple(this.button, false);
    }

    static {
        cache_button = new Button();
    }
}
