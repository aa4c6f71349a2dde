/*
 * Bundles asynchronously loaded content: required base info at JCE tag 0, then an optional
 * navigation list, an optional list of content blocks, and the gap between navigation and content
 * at tags 1 to 3. AsyncContentResp carries this type as its data, and each AsyncContentBlock holds
 * the lines of one block.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * 异步内容数据结构
 */
public final class AsyncContent extends JceStruct {
    private static final long serialVersionUID = 0L;
    /**
     * 异步内容基础信息
     */
    public AsyncContentBaseInfo baseInfo = null;
    /**
     * 导航栏列表信息
     */
    public AsyncNavigationList navigationList = null;
    /**
     * 异步内容块信息列表
     */
    public ArrayList<AsyncContentBlock> contentBlocks = null;
    /**
     * 导航栏与内容之间的距离
     */
    public int navigationContentDistance = 0;

    public AsyncContent() {

    }

    public AsyncContent(AsyncContentBaseInfo baseInfo, AsyncNavigationList navigationList, ArrayList<AsyncContentBlock> contentBlocks, int navigationContentDistance) {
        this.baseInfo = baseInfo;
        this.navigationList = navigationList;
        this.contentBlocks = contentBlocks;
        this.navigationContentDistance = navigationContentDistance;
    }

    /**
     * baseInfo is written with no null check because readFrom requires tag 0; the distance int is
     * always written as well.
     */
    public void writeTo(JceOutputStream jce) {
        jce.write(baseInfo, 0);
        if (null != navigationList) {
            jce.write(navigationList, 1);
        }
        if (null != contentBlocks) {
            jce.write(contentBlocks, 2);
        }
        jce.write(navigationContentDistance, 3);
    }

    public void readFrom(JceInputStream jce) {
        baseInfo = (AsyncContentBaseInfo) jce.read(cache_baseInfo , 0, true);
        navigationList = (AsyncNavigationList) jce.read(cache_navigationList , 1, false);
        contentBlocks = (ArrayList<AsyncContentBlock>) jce.read(cache_contentBlocks , 2, false);
        // If tag 3 is absent the current distance is kept, which is 0 on a new object.
        navigationContentDistance = jce.read(navigationContentDistance, 3, false);
    }

    static AsyncContentBaseInfo cache_baseInfo = new AsyncContentBaseInfo();

    static AsyncNavigationList cache_navigationList = new AsyncNavigationList();

    static ArrayList<AsyncContentBlock> cache_contentBlocks = new ArrayList<>();

    static {
        // A single sample block in the list prototype tells jce.read to decode tag 2 as a list of
        // AsyncContentBlock.
        AsyncContentBlock block = new AsyncContentBlock();

        cache_contentBlocks.add(block);
    }
}
