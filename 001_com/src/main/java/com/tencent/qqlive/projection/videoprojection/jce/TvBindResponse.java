/*
 * Holds the reply to a bind request, an error code, a message and a nested TVInfo struct, and
 * writes or reads them as JCE tags 0, 1 and 2; a null message or TVInfo is left out of the stream.
 */
package com.tencent.qqlive.projection.videoprojection.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class TvBindResponse extends JceStruct {

    /**
     * 错误码
     */
    public int errCode = 0;

    /**
     * 错误信息
     */
    public String msg = "";

    /**
     * TV信息
     */
    public TVInfo stTVInfo = null;

    public TvBindResponse(){
    }

    public TvBindResponse(int errCode, String msg, TVInfo stTVInfo){
        this.errCode = errCode;
        this.msg = msg;
        this.stTVInfo = stTVInfo;
    }

    public void writeTo(JceOutputStream _os) {
        _os.write(errCode, 0);
        if (null != msg) {
            _os.write(msg, 1);
        }
        if (null != stTVInfo) {
            _os.write(stTVInfo, 2);
        }
    }


    /**
     * Prototype handed to read so the stream knows to decode tag 2 as a TVInfo; the result is cast
     * back.
     */
    static TVInfo cache_stTVInfo = new TVInfo();
    public void readFrom(JceInputStream _is) {
        this.errCode = _is.read(errCode, 0 ,false);
        this.msg = _is.readString(1,false);
        this.stTVInfo = (TVInfo)_is.read(cache_stTVInfo,2,false);
    }
}
