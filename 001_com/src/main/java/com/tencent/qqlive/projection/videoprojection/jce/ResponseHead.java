/*
 * Jce header for a projection reply with four fixed tags: requestId 0, cmdId 1, errCode 2 and
 * timestamp 3. All four fields are primitives, so writeTo writes each of them every time. readFrom
 * keeps the current value of any tag missing from the stream. requestId and cmdId share tags 0 and
 * 1 with RequestHead.
 */
package com.tencent.qqlive.projection.videoprojection.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * 投屏应答协议头
 */
public final class ResponseHead extends JceStruct {

    // 标识TV应答的协议ID，TV应答、TV请求的ID是一致的
    public int requestId=0;
    // TV应答的命令ID，TV应答、TV请求和推送的命令ID是一致的
    public int cmdId=0;
    // TV端的错误码
    public int errCode=0;
    // 本地时间戳
    public long timestamp=0;

    /*
     * constructor
     */
    public ResponseHead() {
    }
    /*
     * constructor
     * @param requestId 标识TV应答的协议ID，TV应答、TV请求的ID是一致的
     * @param cmdId TV应答的命令ID，TV应答、TV请求和推送的命令ID是一致的
     * @param errCode TV端的错误码
     * @param timestamp 本地时间戳
     */
    public ResponseHead(int requestId, int cmdId, int errCode, long timestamp) {
        this.requestId = requestId;
        this.cmdId = cmdId;
        this.errCode = errCode;
        this.timestamp = timestamp;
    }
    /*
     *writeTo 序列化到流中
     */
    public void writeTo(JceOutputStream _os) {
        _os.write(requestId, 0);
        _os.write(cmdId, 1);
        _os.write(errCode, 2);
        _os.write(timestamp, 3);
    }
    /*
     *readFrom 从流中读取
     */
    public void readFrom(JceInputStream _is) {
        requestId =  _is.read(requestId, 0, false);
        cmdId =  _is.read(cmdId, 1, false);
        // The read is optional, so a reply without tag 2 leaves errCode at 0 on a fresh instance.
        errCode =  _is.read(errCode, 2, false);
        timestamp =  _is.read(timestamp, 3, false);
    }
}
