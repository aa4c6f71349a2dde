/*
 * Holds a version and a sequence number encoded as tags 0 and 1. Its layout matches
 * Push2PhoneRequest, but the two remain separate types.
 */
package com.tencent.qqlive.projection.videoprojection.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class Push2TVRequest extends JceStruct {
    public long seq = 0;
    public int version = 0;

    public Push2TVRequest() {
    }

    public Push2TVRequest(int version, long seq) {
        this.version = version;
        this.seq = seq;
    }

    public void writeTo(JceOutputStream os) {
        os.write(this.version, 0);
        os.write(this.seq, 1);
    }

    public void readFrom(JceInputStream is) {
        this.version = is.read(this.version, 0, false);
        this.seq = is.read(this.seq, 1, false);
    }
}
