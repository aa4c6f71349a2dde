/*
 * Holds one page of sections together with a paging context string, an end flag and three default
 * focus indexes, and moves them to and from JCE streams under tags 0 to 5. Tag 0 is required on
 * read and always written. The sections list is written only when it is non-null. The focus
 * indexes default to -1, and nothing here checks them against the size of sections.
 */
package com.lanvenex.video.data.jce.comm_page;

import com.lanvenex.video.data.jce.tvVideoSuper.SectionInfo;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class PageContent extends JceStruct implements Cloneable {

    public PageContent() {
    }


    /**
     * Required tag 0 on read and written without a null check, so it must be non-null before
     * writeTo.
     */
    public String pageContext = "";
    public ArrayList<SectionInfo> sections = null;
    public boolean isEnd = false;
    /**
     * Stays -1 when tag 3 is absent, because readFrom passes the current value to the stream as
     * the fallback.
     */
    public int defaultFocusSectionIdx = -1;
    public int defaultFocusLineIdx = -1;
    public int defaultFocusComponentIdx = -1;

    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException ex) {
        }
        return o;
    }

    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        PageContent other = (PageContent) o;
        return (JceUtil.equals(this.pageContext, other.pageContext)) && (JceUtil.equals(this.sections, other.sections)) && (JceUtil.equals(this.isEnd, other.isEnd)) && (JceUtil.equals(this.defaultFocusSectionIdx, other.defaultFocusSectionIdx)) && (JceUtil.equals(this.defaultFocusLineIdx, other.defaultFocusLineIdx)) && (JceUtil.equals(this.defaultFocusComponentIdx, other.defaultFocusComponentIdx));
    }

    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    /**
     * Each primitive read passes the field's current value, which the stream returns when the
     * optional tag is missing, so a fresh instance keeps false and -1.
     */
    public void readFrom(JceInputStream _is) {
        pageContext = _is.readString(0, true);
        sections = (ArrayList<SectionInfo>) _is.read(cache_sections, 1, false);
        isEnd = _is.read(isEnd, 2, false);
        defaultFocusSectionIdx = _is.read(defaultFocusSectionIdx, 3, false);
        defaultFocusLineIdx = _is.read(defaultFocusLineIdx, 4, false);
        defaultFocusComponentIdx = _is.read(defaultFocusComponentIdx, 5, false);

    }

    /**
     * The flag and all three indexes are always written, even at their defaults, so a reader sees
     * tags 2 to 5 every time.
     */
    public void writeTo(JceOutputStream _os) {
        _os.write(pageContext, 0);
        if (null != sections) {
            _os.write(sections, 1);
        }
        _os.write(isEnd, 2);
        _os.write(defaultFocusSectionIdx, 3);
        _os.write(defaultFocusLineIdx, 4);
        _os.write(defaultFocusComponentIdx, 5);

    }

    public PageContent(String pageContext, ArrayList<SectionInfo> sections, boolean isEnd, int defaultFocusSectionIdx, int defaultFocusLineIdx, int defaultFocusComponentIdx) {
        this.pageContext = pageContext;
        this.sections = sections;
        this.isEnd = isEnd;
        this.defaultFocusSectionIdx = defaultFocusSectionIdx;
        this.defaultFocusLineIdx = defaultFocusLineIdx;
        this.defaultFocusComponentIdx = defaultFocusComponentIdx;
    }
    /**
     * Single-element list whose one SectionInfo tells the stream the element type of tag 1; the
     * static block below fills it when the class loads.
     */
    static ArrayList<SectionInfo> cache_sections = new ArrayList<SectionInfo>();
    static {
        SectionInfo tmp = new SectionInfo();
        cache_sections.add(tmp);
    }

    public String className() {
        return "comm_page.PageContent";
    }

    public String fullClassName() {
        return "comm_page.PageContent";
    }

}
