/*
 * Carries the play page body: an ordered list of SectionInfo sections under tag 0 and a
 * VideoPlayControlInfo under tag 1. Both are optional on the wire, and writeTo leaves out
 * whichever one is null.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class VideoPlayPage extends JceStruct {
    /**
     * Holds a single SectionInfo, added in the static block, as the element template for decoding
     * the section list.
     */
    static ArrayList<SectionInfo> cache_sections = new ArrayList<>();
    static VideoPlayControlInfo cache_control_info;
    /**
     * 段落
     */
    public ArrayList<SectionInfo> sections = null;
    public VideoPlayControlInfo control_info = null;
    public int dataSourceType = 2;

    static {
        cache_sections.add(new SectionInfo());
        cache_control_info = new VideoPlayControlInfo();
    }

    public VideoPlayPage() {
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // An absent tag 0 leaves sections null rather than an empty list.
        this.sections = (ArrayList) jceInputStream.read(cache_sections, 0, false);
        this.control_info = (VideoPlayControlInfo) jceInputStream.read(cache_control_info, 1, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        ArrayList<SectionInfo> arrayList = this.sections;
        if (arrayList != null) {
            jceOutputStream.write(arrayList, 0);
        }
        VideoPlayControlInfo videoPlayControlInfo = this.control_info;
        if (videoPlayControlInfo != null) {
            jceOutputStream.write(videoPlayControlInfo, 1);
        }
    }

    /**
     * Stores the list reference as given, so the page and the caller share the same list.
     */
    public VideoPlayPage(ArrayList<SectionInfo> arrayList, VideoPlayControlInfo videoPlayControlInfo) {
        this.sections = arrayList;
        this.control_info = videoPlayControlInfo;
    }
}
