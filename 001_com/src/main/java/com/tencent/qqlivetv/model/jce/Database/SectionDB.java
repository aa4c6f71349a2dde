/*
 * Carries one section record as a JCE struct. readFrom decodes tags 0 to 7 and writeTo writes the
 * same tags, so their numbers must stay in step. channelId, sectionId and s_index are required on
 * read and always written. The other fields are optional and are skipped on write when they are
 * null, zero or true.
 */
package com.tencent.qqlivetv.model.jce.Database;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SectionDB extends JceStruct {
    static byte[] cache_sectionData = null;
    public String channelId = "";
    public int cacheIsDirty = 0;
    public boolean isIndividual = true;
    public String sectionId = "";
    public byte[] sectionData = null;
    public int updateTime = 0;
    public int s_index = 0;
    public String version = "";
    /** Page number column of the home page tables; kept in the database only, not in the struct's tags. */
    public int pageNum = 0;

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.channelId = jceInputStream.readString(0, true);
        this.sectionId = jceInputStream.readString(1, true);
        this.s_index = jceInputStream.read(this.s_index, 2, true);
        // Built once, on the first decode by any instance, as a one-byte array that serves as the
        // byte-array template read needs for tag 3.
        if (cache_sectionData == null) {
            cache_sectionData = new byte[1];
            byte[] bArr = cache_sectionData;
            bArr[0] = (byte) 0;
        }
        this.sectionData = jceInputStream.read(cache_sectionData, 3, false);
        this.updateTime = jceInputStream.read(this.updateTime, 4, false);
        this.isIndividual = jceInputStream.read(this.isIndividual, 5, false);
        this.cacheIsDirty = jceInputStream.read(this.cacheIsDirty, 6, false);
        this.version = jceInputStream.readString(7, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.channelId, 0);
        jceOutputStream.write(this.sectionId, 1);
        jceOutputStream.write(this.s_index, 2);
        if (this.sectionData != null) {
            jceOutputStream.write(this.sectionData, 3);
        }
        if (this.updateTime != 0) {
            jceOutputStream.write(this.updateTime, 4);
        }
        // isIndividual defaults to true, so only false is written. When tag 5 is absent, the
        // reader keeps the current value, which is true on a fresh instance.
        if (!this.isIndividual) {
            jceOutputStream.write(this.isIndividual, 5);
        }
        // A zero cacheIsDirty is omitted and comes back as 0 through the reader's fallback.
        if (this.cacheIsDirty != 0) {
            jceOutputStream.write(this.cacheIsDirty, 6);
        }
        if (this.version != null) {
            jceOutputStream.write(this.version, 7);
        }
    }
}
