/*
 * Represents a page as an id and a list of SectionInfo entries, both flagged as required when
 * decoded. The list sits at tag 100 rather than 1. cache_sections holds one empty SectionInfo and
 * serves as the element-type template for reading the list.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class Page extends JceStruct {
    private static final long serialVersionUID = 0L;

    static ArrayList<SectionInfo> cache_sections;

    public String pageId = "";

    public ArrayList<SectionInfo> sections = null;

    public Page() {
    }

    public void readFrom(JceInputStream jceInputStream) {
        this.pageId = jceInputStream.readString(0, true);
        this.sections = (ArrayList<SectionInfo>) jceInputStream.read(cache_sections, 100, true);
    }

    /**
     * Both fields are written unconditionally, so pageId and sections must be set before
     * serializing.
     */
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.pageId, 0);
        jceOutputStream.write(this.sections, 100);
    }

    public Page(String pageId, ArrayList<SectionInfo> sections) {
        this.pageId = pageId;
        this.sections = sections;
    }

    static {
        cache_sections = new ArrayList<>();
        SectionInfo sectioninfo = new SectionInfo();
        cache_sections.add(sectioninfo);
    }
}
