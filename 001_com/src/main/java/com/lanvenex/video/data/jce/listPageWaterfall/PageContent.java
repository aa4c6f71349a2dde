/*
 * Encodes a page of content sections as a JCE struct with the same layout as ListDetailContent: a
 * SectionInfo list at tag 0, a paging context string at tag 1 and an end flag at tag 2. A null
 * list or context is skipped on write, while the boolean flag is always written.
 */
package com.lanvenex.video.data.jce.listPageWaterfall;

import com.lanvenex.video.data.jce.tvVideoSuper.SectionInfo;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class PageContent extends JceStruct {
    /**
     * Template list whose one SectionInfo element names the element type the JCE reader builds for
     * tag 0.
     */
    static ArrayList<SectionInfo> cache_curPageContent = new ArrayList();
    private static final long serialVersionUID = 0;
    public ArrayList<SectionInfo> curPageContent;
    public boolean isEnd;
    public String pageContext;

    static {
        cache_curPageContent.add(new SectionInfo());
    }

    public PageContent() {
        this.curPageContent = null;
        this.pageContext = "";
        this.isEnd = true;
    }

    public PageContent(ArrayList<SectionInfo> curPageContent, String pageContext, boolean isEnd) {
        this.curPageContent = null;
        this.pageContext = "";
        this.isEnd = true;
        this.curPageContent = curPageContent;
        this.pageContext = pageContext;
        this.isEnd = isEnd;
    }

    public final void readFrom(JceInputStream jceInputStream) {
        // Every tag is optional; the tags are read in the order writeTo writes them.
        this.curPageContent = (ArrayList) jceInputStream.read(cache_curPageContent, 0, false);
        this.pageContext = jceInputStream.readString(1, false);
        // The flag's current value, true after construction, is the fallback when tag 2 is absent.
        this.isEnd = jceInputStream.read(this.isEnd, 2, false);
    }

    public final void writeTo(JceOutputStream jceOutputStream) {
        ArrayList<SectionInfo> curPageContent = this.curPageContent;
        if (curPageContent != null) {
            jceOutputStream.write(curPageContent, 0);
        }
        String pageContext = this.pageContext;
        if (pageContext != null) {
            jceOutputStream.write(pageContext, 1);
        }
        jceOutputStream.write(this.isEnd, 2);
    }
}
