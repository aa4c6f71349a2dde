/*
 * Holds one page of a waterfall list as a JCE struct with three tags. Tag 0 is a list of
 * SectionInfo entries, tag 1 a paging context string and tag 2 an end flag. readFrom and writeTo
 * must use the same tag numbers, and a null list or string is left out of the encoded output.
 */
package com.lanvenex.video.data.jce.listPageWaterfall;

import com.lanvenex.video.data.jce.tvVideoSuper.SectionInfo;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class ListDetailContent extends JceStruct {
    /**
     * Template list for decoding tag 0; the single SectionInfo added below tells the JCE reader
     * which element type to build.
     */
    static ArrayList<SectionInfo> cache_curPageContent = new ArrayList();
    private static final long serialVersionUID = 0;
    public ArrayList<SectionInfo> curPageContent;
    public boolean isEnd;
    public String pageContext;

    static {
        cache_curPageContent.add(new SectionInfo());
    }

    public ListDetailContent() {
        this.curPageContent = null;
        this.pageContext = "";
        this.isEnd = true;
    }

    public ListDetailContent(ArrayList<SectionInfo> curPageContent, String pageContext, boolean isEnd) {
        this.curPageContent = null;
        this.pageContext = "";
        this.isEnd = true;
        this.curPageContent = curPageContent;
        this.pageContext = pageContext;
        this.isEnd = isEnd;
    }

    public final void readFrom(JceInputStream jceInputStream) {
        // All three tags are optional on read, and the list and context are read in the same tag
        // order that writeTo uses.
        this.curPageContent = (ArrayList) jceInputStream.read(cache_curPageContent, 0, false);
        this.pageContext = jceInputStream.readString(1, false);
        // The current value, true after construction, is passed as the fallback for a missing tag
        // 2.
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
