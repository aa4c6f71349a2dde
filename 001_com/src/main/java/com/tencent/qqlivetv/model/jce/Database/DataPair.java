package com.tencent.qqlivetv.model.jce.Database;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * A cached blob under its key (the local cache's row).
 */
public final class DataPair extends JceStruct {
    private static byte[] cache_value = new byte[]{0};

    public String id = "";
    public byte[] value = null;

    public DataPair() {
    }

    public void readFrom(JceInputStream jceInputStream) {
        this.id = jceInputStream.readString(0, true);
        this.value = jceInputStream.read(cache_value, 1, false);
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.id, 0);
        if (this.value != null) {
            jceOutputStream.write(this.value, 1);
        }
    }
}
