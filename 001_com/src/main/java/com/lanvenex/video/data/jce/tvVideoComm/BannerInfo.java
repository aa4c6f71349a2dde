/*
 * Encodes a name, an integer type and an ItemInfo payload as JCE tags 0, 1 and 2, and readFrom
 * treats all three as required.
 */
package com.lanvenex.video.data.jce.tvVideoComm;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class BannerInfo extends JceStruct {

    static int cache_type;
    static ItemInfo cache_data;
    public String name = "";
    public int type;
    public ItemInfo data;

    public BannerInfo() {
        this.type = 0;
        this.data = null;
    }

    public BannerInfo(String name, int type, ItemInfo data) {
        this.type = 0;
        this.data = null;
        this.name = name;
        this.type = type;
        this.data = data;
    }

    @Override // com.qq.taf.jce.JceStruct
    public void readFrom(JceInputStream jceInputStream) {
        // Passing true makes each tag mandatory, so decoding a stream that lacks any of the three
        // fields fails instead of keeping defaults.
        this.name = jceInputStream.readString(0, true);
        this.type = jceInputStream.read(this.type, 1, true);
        this.data = (ItemInfo) jceInputStream.read((JceStruct) cache_data, 2, true);
    }

    @Override // com.qq.taf.jce.JceStruct
    public void writeTo(JceOutputStream jceOutputStream) {
        // All three fields are written without null checks, so name and data are expected to be
        // set before encoding.
        jceOutputStream.write(this.name, 0);
        jceOutputStream.write(this.type, 1);
        jceOutputStream.write((JceStruct) this.data, 2);
    }

    static {
        cache_data = new ItemInfo();
    }
}
