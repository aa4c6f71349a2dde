/*
 * Wraps one SectionInfo under optional tag 1. Reading decodes it through a shared prototype.
 * Writing skips the tag when sectionInfo is null, so an empty panel encodes no fields.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SectionPanel extends JceStruct {

    /**
     * Type prototype telling the reader to decode tag 1 as a SectionInfo.
     */
    static SectionInfo cache_sectionInfo = new SectionInfo();

    public SectionInfo sectionInfo = null;

    public SectionPanel() {
    }

    public SectionPanel(SectionInfo sectionInfo) {
        this.sectionInfo = sectionInfo;
    }

    @Override // com.qq.taf.jce.JceStruct
    public void readFrom(JceInputStream jceInputStream) {
        this.sectionInfo = (SectionInfo) jceInputStream.read((JceStruct) cache_sectionInfo, 1, false);
    }

    @Override // com.qq.taf.jce.JceStruct
    public void writeTo(JceOutputStream jceOutputStream) {
        SectionInfo sectionInfo = this.sectionInfo;
        if (sectionInfo != null) {
            jceOutputStream.write((JceStruct) sectionInfo, 1);
        }
    }
}
