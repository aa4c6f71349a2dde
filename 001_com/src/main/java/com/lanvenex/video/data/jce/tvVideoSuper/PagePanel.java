/*
 * Holds a panel's list of SectionInfo entries, a page context string and a PanelBaseInfo, encoded
 * under tags 1 to 3 through the JCE stream classes. The static block builds the templates the
 * reader needs: a one-element SectionInfo list and an empty PanelBaseInfo. Unlike Page, every
 * field here is optional on read and skipped on write when null.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class PagePanel extends JceStruct {
    static ArrayList<SectionInfo> cache_sections;

    static PanelBaseInfo cache_panelBaseInfo;

    public ArrayList<SectionInfo> sections = null;

    public String pageContext = "";

    public PanelBaseInfo panelBaseInfo = null;

    public PagePanel() {
    }

    public void readFrom(JceInputStream jceInputStream) {
        this.sections = (ArrayList<SectionInfo>) jceInputStream.read(cache_sections, 1, false);
        this.pageContext = jceInputStream.readString(2, false);
        this.panelBaseInfo = (PanelBaseInfo) jceInputStream.read(cache_panelBaseInfo, 3, false);
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        if (this.sections != null)
            jceOutputStream.write(this.sections, 1);
        if (this.pageContext != null)
            jceOutputStream.write(this.pageContext, 2);
        if (this.panelBaseInfo != null)
            jceOutputStream.write(this.panelBaseInfo, 3);
    }

    /**
     * The list and panel info are stored by reference, not copied.
     */
    public PagePanel(ArrayList<SectionInfo> sections, String pageContext, PanelBaseInfo panelBaseInfo) {
        this.sections = sections;
        this.pageContext = pageContext;
        this.panelBaseInfo = panelBaseInfo;
    }

    static {
        cache_sections = new ArrayList<>();
        SectionInfo sectioninfo = new SectionInfo();
        cache_sections.add(sectioninfo);
        cache_panelBaseInfo = new PanelBaseInfo();
    }
}
