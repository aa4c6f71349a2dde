/*
 * Holds a unique key string and a report string as optional JCE tags 0 and 1, each written only
 * when non-null and read in the same tag order.
 */
package com.lanvenex.video.data.jce.tvVideoComm;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class FreqLimitInfo extends JceStruct implements Cloneable {

    public String uniqueKey = "";
    public String report = "";

    @Override // com.qq.taf.jce.JceStruct
    public void readFrom(JceInputStream jceInputStream) {
        this.uniqueKey = jceInputStream.readString(0, false);
        this.report = jceInputStream.readString(1, false);
    }

    @Override // com.qq.taf.jce.JceStruct
    public void writeTo(JceOutputStream jceOutputStream) {
        String uniqueKey = this.uniqueKey;
        if (uniqueKey != null) {
            jceOutputStream.write(uniqueKey, 0);
        }
        String report = this.report;
        if (report != null) {
            jceOutputStream.write(report, 1);
        }
    }
}
