/*
 * Holds the reply to a status report, an error code at JCE tag 0 and a message at tag 1, written
 * by writeTo and read back under the same tags by readFrom.
 */
package com.tencent.qqlive.projection.videoprojection.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class TvStatusReportResponse extends JceStruct {

    /**
     * 错误码
     */
    public int errCode = 0;

    /**
     * 错误信息
     */
    public String msg = "";

    public TvStatusReportResponse(){
    }

    public TvStatusReportResponse(int errCode, String msg) {
        this.errCode = errCode;
        this.msg = msg;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(errCode, 0);
        // A null message is skipped on write.
        if (null != msg) {
            _os.write(msg, 1);
        }
    }

    @Override
    public void readFrom(JceInputStream _is) {
        this.errCode = _is.read(errCode, 0, false);
        this.msg = _is.readString(1, false);
    }
}
