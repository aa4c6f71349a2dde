/*
 * Jce reply pairing an int error code at tag 0, where 0 means success, with a message string at
 * tag 1. writeTo skips the string when it is null. readFrom replaces msg with whatever readString
 * returns, because no fallback is passed.
 */
package com.tencent.qqlive.projection.videoprojection.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * 设置清晰度应答
 */
public final class SetTVClarityResponse extends JceStruct {

    // 错误码，0:正常
    public int errCode=0;
    // 错误信息描述
    public String msg="";

    /*
     * constructor
     */
    public SetTVClarityResponse() {
    }
    /*
     * constructor
     * @param errCode 错误码，0:正常
     * @param msg 错误信息描述
     */
    public SetTVClarityResponse(int errCode, String msg) {
        this.errCode = errCode;
        this.msg = msg;
    }
    /*
     *writeTo 序列化到流中
     */
    public void writeTo(JceOutputStream _os) {
        _os.write(errCode, 0);
        if(msg != null) {
            _os.write(msg, 1);
        }
    }
    /*
     *readFrom 从流中读取
     */
    public void readFrom(JceInputStream _is) {
        // Optional read: errCode keeps its current value if tag 0 is absent.
        errCode =  _is.read(errCode, 0, false);
        msg =  _is.readString(1, false);
    }
}
