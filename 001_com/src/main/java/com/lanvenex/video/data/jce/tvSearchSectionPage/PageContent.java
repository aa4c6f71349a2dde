/*
 * Holds one page of section results: the SectionInfo list for the current page at tag 0, a
 * pageContext string at tag 1 for requesting the next page, and an isEnd flag at tag 2. All three
 * are optional when read. writeTo skips a null list or string but always writes isEnd.
 */
package com.lanvenex.video.data.jce.tvSearchSectionPage;

import com.lanvenex.video.data.jce.tvVideoSuper.SectionInfo;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class PageContent extends JceStruct {

    private static final long serialVersionUID = 0L;

    static ArrayList<SectionInfo> cache_curPageContent = new ArrayList<SectionInfo>();

    static {
        // One blank SectionInfo gives the stream the element type for curPageContent.
        cache_curPageContent.add(new SectionInfo());
    }

    /**
     * 当前页内容
     */
    public ArrayList<SectionInfo> curPageContent = null;

    /**
     * 下一页获取内容context
     */
    public String pageContext = "";

    /**
     * 是否结束
     */
    public boolean isEnd = true;

    public PageContent() {

    }

    public PageContent(ArrayList<SectionInfo> curPageContent, String pageContext, boolean isEnd) {
        this.curPageContent = curPageContent;
        this.pageContext = pageContext;
        this.isEnd = isEnd;
    }

    public void readFrom(JceInputStream jceInputStream) {
        this.curPageContent = (ArrayList<SectionInfo>) jceInputStream.read(cache_curPageContent, 0, false);
        this.pageContext = jceInputStream.readString(1, false);
        // The current isEnd is passed as the fallback, so an absent tag 2 leaves it unchanged. On
        // a fresh instance that value is true, so a reply that omits the flag reads as the last
        // page.
        this.isEnd = jceInputStream.read(isEnd, 2, false);
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        if (curPageContent != null) {
            jceOutputStream.write(curPageContent, 0);
        }
        if (pageContext != null) {
            jceOutputStream.write(pageContext, 1);
        }
        // isEnd is a primitive and is always written, so a reader always finds tag 2.
        jceOutputStream.write(isEnd, 2);
    }

}
