/*
 * Holds the status part of a search response, three int codes and a message, encoded under Jce
 * tags 1 to 4, with no tag 0.
 */
package com.lanvenex.video.data.jce.tvVideoComm;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SearchRspResult extends JceStruct {
    public int ret = 0;
    public int code = 0;
    public int costtime = 0;
    public String msg = "";

    public SearchRspResult() {
    }

    public SearchRspResult(int ret, int code, int costtime, String msg) {
        this.ret = ret;
        this.code = code;
        this.costtime = costtime;
        this.msg = msg;
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // ret, code and costtime are written every time and are required on read, so a stream
        // lacking any of them fails; msg is the only optional tag and is skipped when null.
        jceOutputStream.write(this.ret, 1);
        jceOutputStream.write(this.code, 2);
        jceOutputStream.write(this.costtime, 3);
        String msg = this.msg;
        if (msg != null) {
            jceOutputStream.write(msg, 4);
        }
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.ret = jceInputStream.read(this.ret, 1, true);
        this.code = jceInputStream.read(this.code, 2, true);
        this.costtime = jceInputStream.read(this.costtime, 3, true);
        this.msg = jceInputStream.readString(4, false);
    }
}
