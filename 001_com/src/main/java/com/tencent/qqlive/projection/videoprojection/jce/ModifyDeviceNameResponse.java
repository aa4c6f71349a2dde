/*
 * JCE response struct of an int errCode at tag 0 and a string msg at tag 1. Neither tag is
 * required on read, and a null msg is not written.
 */
package com.tencent.qqlive.projection.videoprojection.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ModifyDeviceNameResponse extends JceStruct
{
    public int errCode = 0;
    public String msg = "";

    public ModifyDeviceNameResponse() {
        this.errCode = 0;
        this.msg = "";
    }

    public ModifyDeviceNameResponse(int errCode, String msg) {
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
        // Missing tag 0 leaves errCode at its current value, while msg always takes readString's
        // result for tag 1.
        this.errCode = stream.read(this.errCode, 0, false);
        this.msg = stream.readString(1, false);
    }
}
