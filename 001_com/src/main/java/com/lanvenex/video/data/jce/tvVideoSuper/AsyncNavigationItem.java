/*
 * Describes one navigation entry of async content: its navigationId, an ItemInfo giving its style,
 * and a Tips object for its hint area, under JCE tags 0 to 2. Every part is optional, so writeTo
 * skips nulls and readFrom reads each tag as optional.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * 异步导航栏项数据结构
 */
public final class AsyncNavigationItem extends JceStruct {
    private static final long serialVersionUID = 0L;
    /**
     * 导航栏ID
     */
    public String navigationId = "";
    /**
     * 导航栏样式Item信息
     */
    public ItemInfo navigationItem = null;
    /**
     * 导航栏提示区信息
     */
    public Tips navigationTips = null;

    public AsyncNavigationItem() {

    }

    public AsyncNavigationItem(String navigationId, ItemInfo navigationItem, Tips navigationTips) {
        this.navigationId = navigationId;
        this.navigationItem = navigationItem;
        this.navigationTips = navigationTips;
    }

    public void writeTo(JceOutputStream jce) {
        if (null != navigationId) {
            jce.write(navigationId, 0);
        }
        if (null != navigationItem) {
            jce.write(navigationItem, 1);
        }
        if (null != navigationTips) {
            jce.write(navigationTips, 2);
        }
    }

    /**
     * navigationId is read with readString, while the two nested structures are decoded through
     * the static ItemInfo and Tips prototypes.
     */
    public void readFrom(JceInputStream jce) {
        navigationId = jce.readString(0, false);
        navigationItem = (ItemInfo) jce.read(cache_navigationItem , 1, false);
        navigationTips = (Tips) jce.read(cache_navigationTips , 2, false);
    }

    /**
     * These prototypes only tell the stream which type to build for tags 1 and 2.
     */
    static ItemInfo cache_navigationItem = new ItemInfo();

    static Tips cache_navigationTips = new Tips();

}
