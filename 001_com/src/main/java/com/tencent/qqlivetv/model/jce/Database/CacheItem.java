/*
 * Stores one IP string with a hit count and an average elapsed value as JCE tags 0 to 2.
 * DnsCacheObjWrapper keeps a list of these. Only the IP is required.
 */
package com.tencent.qqlivetv.model.jce.Database;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class CacheItem extends JceStruct {
    public double avgElapse;
    public int hitTime;
    public String ip;

    public CacheItem() {
        this.ip = "";
        this.hitTime = 0;
        this.avgElapse = 0.0d;
    }

    @Override // com.qq.taf.jce.JceStruct
    public void readFrom(JceInputStream jceInputStream) {
        this.ip = jceInputStream.readString(0, true);
        this.hitTime = jceInputStream.read(this.hitTime, 1, false);
        this.avgElapse = jceInputStream.read(this.avgElapse, 2, false);
    }

    /**
     * ip is written without a null guard because tag 0 is required. hitTime and avgElapse are
     * dropped when zero and read back as zero from the field defaults.
     */
    @Override // com.qq.taf.jce.JceStruct
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.ip, 0);
        int hitTime = this.hitTime;
        if (hitTime != 0) {
            jceOutputStream.write(hitTime, 1);
        }
        double avgElapse = this.avgElapse;
        if (avgElapse != 0.0d) {
            jceOutputStream.write(avgElapse, 2);
        }
    }
}
