/*
 * Holds one channel page: its id, a list of SectionInfo sections, a background picture, a paging
 * context, counters, end and source flags, an opaque byte cache and a session string. writeTo and
 * readFrom map these to JCE tags 0–10 in the same order, so both sides must keep the numbering in
 * step. Static cache_ objects give readFrom the types it needs to decode the section list, the
 * background picture and the byte array.
 */
package com.lanvenex.video.data.jce.homePageLocal;

import com.lanvenex.video.data.jce.hp_waterfall.BackGroundPic;
import com.lanvenex.video.data.jce.tvVideoSuper.SectionInfo;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class ChannelPageInfo
        extends JceStruct
        implements Cloneable
{
    /**
     * Template for tag 1. The static block adds one SectionInfo so the stream knows the list's
     * element type.
     */
    static ArrayList<SectionInfo> cache_channelContent = new ArrayList();

    public BackGroundPic getBackGroundPic()
    {
        return backGroundPic;
    }

    public ArrayList<SectionInfo> getChannelContent()
    {
        return channelContent;
    }

    public String getChannel_id()
    {
        return channel_id;
    }

    public byte[] getPageCache()
    {
        return pageCache;
    }

    public String getPageContext()
    {
        return pageContext;
    }

    static BackGroundPic cache_backGroundPic = new BackGroundPic();
    /**
     * One-byte template for tag 9. Only its type matters to the read, which uses it to mark the
     * field as a byte array.
     */
    static byte[] cache_pageCache = new byte[1];
    public String channel_id = "";
    public ArrayList<SectionInfo> channelContent = null;
    public BackGroundPic backGroundPic = null;
    public String pageContext = "";
    public int channelType = 0;
    public int preloadSectionNum = 0;
    public int firstPageSectionCount = 3;
    public boolean isPageEnd = false;
    public boolean isDataFromCdn = false;

    public void setBackGroundPic(BackGroundPic backGroundPic)
    {
        this.backGroundPic = backGroundPic;
    }

    public void setChannelContent(ArrayList<SectionInfo> channelContent)
    {
        this.channelContent = channelContent;
    }

    public void setChannel_id(String channel_id)
    {
        this.channel_id = channel_id;
    }

    public byte[] pageCache = null;

    public void setPageCache(byte[] pageCache)
    {
        this.pageCache = pageCache;
    }

    public void setPageContext(String pageContext)
    {
        this.pageContext = pageContext;
    }

    /**
     * Compares ten fields through JceUtil.equals. pageSession is not among them, so two pages that
     * differ only in session are equal.
     */
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        ChannelPageInfo other = (ChannelPageInfo) obj;
        return JceUtil.equals(this.channel_id, other.channel_id) && JceUtil.equals(this.channelContent, other.channelContent) && JceUtil.equals(this.backGroundPic, other.backGroundPic) && JceUtil.equals(this.pageContext, other.pageContext) && JceUtil.equals(this.channelType, other.channelType) && JceUtil.equals(this.preloadSectionNum, other.preloadSectionNum) && JceUtil.equals(this.firstPageSectionCount, other.firstPageSectionCount) && JceUtil.equals(this.isPageEnd, other.isPageEnd) && JceUtil.equals(this.isDataFromCdn, other.isDataFromCdn) && JceUtil.equals(this.pageCache, other.pageCache);
    }

    /**
     * Written at tag 10 and read back in readFrom, but no constructor sets it. It keeps its empty
     * default unless assigned directly.
     */
    public String pageSession = "";

    public String fullClassName() { return "HomePageLocal.ChannelPageInfo"; }

    public ChannelPageInfo() {}

    /**
     * Sets tags 0–6 only. isPageEnd, isDataFromCdn, pageCache and pageSession keep their field
     * defaults.
     */
    public ChannelPageInfo(String channel_id, ArrayList<SectionInfo> channelContent, BackGroundPic backGroundPic, String pageContext, int channelType, int preloadSectionNum, int firstPageSectionCount) { this.channel_id = channel_id; this.channelContent = channelContent; this.backGroundPic = backGroundPic; this.pageContext = pageContext; this.channelType = channelType; this.preloadSectionNum = preloadSectionNum; this.firstPageSectionCount = firstPageSectionCount; } 
    public String className() { return "HomePageLocal.ChannelPageInfo"; }

    /**
     * channel_id and channelContent are written without a null check, while
     * backGroundPic, pageContext, pageCache and pageSession are skipped when null.
     */
    public void writeTo(JceOutputStream stream)
    {
        stream.write(this.channel_id, 0);
        stream.write(this.channelContent, 1);
        if (this.backGroundPic != null) stream.write(this.backGroundPic, 2);
        if (this.pageContext != null) stream.write(this.pageContext, 3);
        // The primitives at tags 4–8 cannot be null, so they are written unconditionally.
        stream.write(this.channelType, 4);
        stream.write(this.preloadSectionNum, 5);
        stream.write(this.firstPageSectionCount, 6);
        stream.write(this.isPageEnd, 7);
        stream.write(this.isDataFromCdn, 8);
        if (this.pageCache != null) stream.write(this.pageCache, 9);
        if (this.pageSession != null) stream.write(this.pageSession, 10);
    }

    static { cache_channelContent.add(new SectionInfo());
        cache_pageCache[0] = 0;
    }
    public void readFrom(JceInputStream stream)
    {
        // Tags 0 and 1 are required, so readFrom fails on a stream without a channel id or section
        // list. The remaining tags are optional.
        this.channel_id =stream.readString(0, true);
        this.channelContent = ((ArrayList)stream.read(cache_channelContent, 1, true));
        this.backGroundPic =( (BackGroundPic) stream.read(cache_backGroundPic, 2, false));
        this.pageContext =stream.readString(3, false);
        // Each primitive read passes the field's current value, and that value is returned
        // unchanged when the tag is absent. For a fresh object this gives 0 and false, except
        // firstPageSectionCount, which stays 3 when tag 6 is missing.
        this.channelType =stream.read(this.channelType, 4, false);
        this.preloadSectionNum =stream.read(this.preloadSectionNum, 5, false);
        this.firstPageSectionCount =stream.read(this.firstPageSectionCount, 6, false);
        this.isPageEnd =stream.read(this.isPageEnd, 7, false);
        this.isDataFromCdn =stream.read(this.isDataFromCdn, 8, false);
        // Tag 9 is optional; writeTo omits it when pageCache is null.
        this.pageCache =stream.read(cache_pageCache, 9, false);
        this.pageSession = stream.readString(10, false); 
    }
}
