package com.tencent.qqlivetv.model.jce.Database;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * One cached home page section of the elder mode, laid out like SectionDB with the page number in
 * place of the section index.
 */
public final class ElderSectionDB extends JceStruct {
    static byte[] cache_sectionData = new byte[]{0};
    public String channelId = "";
    public String sectionId = "";
    public int pageNum = 0;
    public byte[] sectionData = null;
    public int updateTime = 0;
    public boolean isIndividual = true;

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.channelId = jceInputStream.readString(0, true);
        this.sectionId = jceInputStream.readString(1, true);
        this.pageNum = jceInputStream.read(this.pageNum, 2, true);
        this.sectionData = jceInputStream.read(cache_sectionData, 3, false);
        this.updateTime = jceInputStream.read(this.updateTime, 4, false);
        this.isIndividual = jceInputStream.read(this.isIndividual, 5, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.channelId, 0);
        jceOutputStream.write(this.sectionId, 1);
        jceOutputStream.write(this.pageNum, 2);
        if (this.sectionData != null) {
            jceOutputStream.write(this.sectionData, 3);
        }
        if (this.updateTime != 0) {
            jceOutputStream.write(this.updateTime, 4);
        }
        if (!this.isIndividual) {
            jceOutputStream.write(this.isIndividual, 5);
        }
    }
}
