/*
 * Jce reply pairing an int error code at tag 0, where 0 means success, with a message string at
 * tag 1, which writeTo omits when it is null.
 */
package com.tencent.qqlive.projection.videoprojection.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ReportTVVolumeResponse extends JceStruct {

    // 错误码，0:正常
    public int errCode=0;
    // 错误信息描述
    public String msg="";

    public ReportTVVolumeResponse() {
    }

    public ReportTVVolumeResponse(int errCode, String msg) {
        this.errCode = errCode;
        this.msg = msg;
    }

    public void writeTo(JceOutputStream _os) {
        _os.write(errCode, 0);
        if(msg != null) {
            _os.write(msg, 1);
        }
    }

    public void readFrom(JceInputStream _is) {
        errCode =  _is.read(errCode, 0, false);
        // No fallback is passed, so msg takes whatever readString returns rather than keeping "".
        msg =  _is.readString(1, false);
    }
}
