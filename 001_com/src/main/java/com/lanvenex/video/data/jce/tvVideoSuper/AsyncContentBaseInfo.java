/*
 * Carries the header of async content under JCE tags 0 to 6: a structure code, whether to show the
 * title item, the title ItemInfo, a background picture URL, a version string, an update time, and
 * a local-update flag.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * 异步内容基础信息
 */
public final class AsyncContentBaseInfo extends JceStruct {
    private static final long serialVersionUID = 0L;

    static int cache_contentStructure;
    /**
     * 内容结构
     */
    public int contentStructure = 0;
    /**
     * 是否显示里面的TitleItem
     */
    public boolean showTitle = true;
    /**
     * 列表标题Item信息
     */
    public ItemInfo titleItem = null;
    /**
     * 内容背景图URL
     */
    public String backgroundPic = "";
    /**
     * 版本号
     */
    public String version = "";
    /**
     * 更新时间
     */
    public int updateTime = 0;
    /**
     * 是否局部更新
     */
    public boolean isIndividual = true;

    public AsyncContentBaseInfo() {

    }

    public AsyncContentBaseInfo(int contentStructure, boolean showTitle, ItemInfo titleItem, String backgroundPic, String version, int updateTime, boolean isIndividual) {
        this.contentStructure = contentStructure;
        this.showTitle = showTitle;
        this.titleItem = titleItem;
        this.backgroundPic = backgroundPic;
        this.version = version;
        this.updateTime = updateTime;
        this.isIndividual = isIndividual;
    }

    /**
     * The ints and booleans are always written, while titleItem and the two strings are left out
     * when null.
     */
    public void writeTo(JceOutputStream jce) {
        jce.write(contentStructure, 0);
        jce.write(showTitle, 1);
        if (null != titleItem) {
            jce.write(titleItem, 2);
        }
        if (null != backgroundPic) {
            jce.write(backgroundPic, 3);
        }
        if (null != version) {
            jce.write(version, 4);
        }
        jce.write(updateTime, 5);
        jce.write(isIndividual, 6);
    }

    /**
     * Tags 0 and 1 are required, so decoding fails on input without them. For the optional
     * primitives the current value is the default, so a new object with tags 5 and 6 absent keeps
     * updateTime 0 and isIndividual true.
     */
    public void readFrom(JceInputStream jce) {
        contentStructure = jce.read(contentStructure, 0, true);
        showTitle = jce.read(showTitle, 1, true);
        titleItem = (ItemInfo) jce.read(cache_titleItem , 2, false);
        backgroundPic = jce.readString(3, false);
        version = jce.readString(4, false);
        updateTime = jce.read(updateTime, 5, false);
        isIndividual = jce.read(isIndividual, 6, false);
    }

    /**
     * Prototype used so that tag 2 decodes as an ItemInfo.
     */
    static ItemInfo cache_titleItem = new ItemInfo();

}
