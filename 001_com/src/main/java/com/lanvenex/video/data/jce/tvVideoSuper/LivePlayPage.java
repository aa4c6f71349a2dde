/*
 * Groups the sections of a live play page with its control info and moves both through the Jce
 * tagged format. Both tags are optional on read and skipped on write when null.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class LivePlayPage extends JceStruct {
    /**
     * A template list filled in the static block below with one SectionInfo, so each entry of tag
     * 0 decodes as that class.
     */
    static ArrayList<SectionInfo> cache_sections = new ArrayList<>();
    static LivePlayControlInfo cache_control_info;
    public ArrayList<SectionInfo> sections = null;
    public LivePlayControlInfo control_info = null;

    static {
        SectionInfo sectionInfo = new SectionInfo();
        cache_sections.add(sectionInfo);
        cache_control_info = new LivePlayControlInfo();
    }

    /**
     * Leaves both fields null, so writeTo on a fresh instance writes nothing.
     */
    public LivePlayPage() {
    }

    public LivePlayPage(ArrayList<SectionInfo> sections, LivePlayControlInfo control_info) {
        this.sections = sections;
        this.control_info = control_info;
    }

    public void readFrom(JceInputStream jceInputStream) {
        this.sections = (ArrayList) jceInputStream.read(cache_sections, 0, false);
        this.control_info = (LivePlayControlInfo) jceInputStream.read(cache_control_info, 1, false);
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        ArrayList<SectionInfo> sections = this.sections;
        if (sections != null) {
            jceOutputStream.write(sections, 0);
        }
        LivePlayControlInfo control_info = this.control_info;
        if (control_info != null) {
            jceOutputStream.write((JceStruct) control_info, 1);
        }
    }
}
