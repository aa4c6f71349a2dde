/*
 * JCE response struct of an int errCode at tag 0 and a string msg at tag 1; neither is required
 * when read.
 */
package com.tencent.qqlive.projection.videoprojection.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class DelPhoneBindTvResponse extends JceStruct
{
    public int errCode = 0;
    public String msg = "";

    public DelPhoneBindTvResponse() {
        this.errCode = 0;
        this.msg = "";
    }

    public DelPhoneBindTvResponse(int errCode, String msg) {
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
    public void readFrom(JceInputStream ois) {
        // The current errCode is the fallback, so an absent tag 0 leaves 0 on a fresh instance,
        // while msg is always reassigned from readString.
        this.errCode = ois.read(this.errCode, 0, false);
        this.msg = ois.readString(1, false);
    }
}
