/*
 * Pairs an OttHead result (tag 0, required on read) with an optional LivePlayPage payload (tag 1)
 * in the Jce tagged format, writing data only when it is non-null.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.lanvenex.video.data.jce.ottProto.OttHead;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class LivePlayPageResp extends JceStruct {
    static OttHead cache_result = new OttHead();
    static LivePlayPage cache_data = new LivePlayPage();

    public LivePlayPage data = null;
    public OttHead result = null;

    public LivePlayPageResp() {
    }

    public LivePlayPageResp(OttHead result, LivePlayPage data) {
        this.result = result;
        this.data = data;
    }

    public void readFrom(JceInputStream jceInputStream) {
        this.result = (OttHead) jceInputStream.read(cache_result, 0, true);
        this.data = (LivePlayPage) jceInputStream.read(cache_data, 1, false);
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        // result is written with no null check, and the no-arg constructor leaves it null, so set
        // it before writing.
        jceOutputStream.write((JceStruct) this.result, 0);
        LivePlayPage data = this.data;
        if (data != null) {
            jceOutputStream.write((JceStruct) data, 1);
        }
    }
}
