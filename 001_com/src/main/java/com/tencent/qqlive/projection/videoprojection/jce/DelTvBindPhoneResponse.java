/*
 * JCE response struct pairing an int errCode at tag 0 with a string msg at tag 1. Neither tag is
 * required on read, and a null msg is left out on write.
 */
package com.tencent.qqlive.projection.videoprojection.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class DelTvBindPhoneResponse extends JceStruct
{
    public int errCode = 0;
    public String msg = "";

    public DelTvBindPhoneResponse() {
        this.errCode = 0;
        this.msg = "";
    }

    public DelTvBindPhoneResponse(int errCode, String msg) {
        this.errCode = 0;
        this.msg = "";
        this.errCode = errCode;
        this.msg = msg;
    }

    @Override
    public void writeTo(JceOutputStream stream) {
        stream.write(this.errCode, 0);
        if (null != this.msg) {
            stream.write(this.msg, 1);
        }
    }

    @Override
    public void readFrom(JceInputStream stream) {
        // errCode falls back to its current value when tag 0 is missing, whereas msg is replaced
        // by readString's result in every case.
        this.errCode = stream.read(this.errCode, 0, false);
        this.msg = stream.readString(1, false);
    }
}
