/*
 * Carries a version and a sequence number, written as tags 0 and 1 and read back from the same
 * tags. Both are primitives, so both are always present in the output.
 */
package com.tencent.qqlive.projection.videoprojection.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class Push2PhoneRequest extends JceStruct {
    public long seq = 0;
    public int version = 0;

    public Push2PhoneRequest() {
    }

    public Push2PhoneRequest(int version, long seq) {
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
