/*
 * Holds the two optional parts of a floating play panel, a SectionInfo under tag 0 and a
 * PlayRestriction under tag 1, and moves them to and from the JCE binary format. readFrom and
 * writeTo must use the same tag numbers, and writeTo leaves out the tag of any field that is null.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class VideoPlayFloatingInfo extends JceStruct {
    /**
     * Prototypes passed to the stream reader so it knows which struct type to decode under tags 0
     * and 1.
     */
    static SectionInfo cache_section = new SectionInfo();
    static PlayRestriction cache_play_restriction = new PlayRestriction();
    public SectionInfo section = null;
    public PlayRestriction play_restriction = null;

    public VideoPlayFloatingInfo() {
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.section = (SectionInfo) jceInputStream.read(cache_section, 0, false);
        this.play_restriction = (PlayRestriction) jceInputStream.read(cache_play_restriction, 1, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        SectionInfo sectionInfo = this.section;
        if (sectionInfo != null) {
            jceOutputStream.write(sectionInfo, 0);
        }
        PlayRestriction playRestriction = this.play_restriction;
        if (playRestriction != null) {
            jceOutputStream.write(playRestriction, 1);
        }
    }

    public VideoPlayFloatingInfo(SectionInfo sectionInfo, PlayRestriction playRestriction) {
        this.section = sectionInfo;
        this.play_restriction = playRestriction;
    }
}
