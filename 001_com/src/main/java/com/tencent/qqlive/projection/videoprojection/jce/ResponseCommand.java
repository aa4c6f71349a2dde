/*
 * Jce envelope for a projection reply: a ResponseHead under tag 0 and a raw byte array body under
 * tag 1. writeTo leaves out whichever part is null. readFrom decodes both parts using static
 * templates, so the head is parsed as a ResponseHead and the body as a byte array.
 */
package com.tencent.qqlive.projection.videoprojection.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * 投屏应答协议
 */
public final class ResponseCommand extends JceStruct {

    static ResponseHead cache_head = new ResponseHead();
    /**
     * One-byte array passed to read only to select byte-array decoding for tag 1.
     */
    static byte[] cache_body = new byte[1];
    static {
        cache_body[0] = 0;
    }
    // 应答的信息头
    public ResponseHead head=null;
    // 具体应答协议的正文
    public byte[] body=null;

    /*
     * constructor
     */
    public ResponseCommand() {
    }
    /*
     * constructor
     * @param head 应答的信息头
     * @param body 具体应答协议的正文
     */
    public ResponseCommand(ResponseHead head, byte[] body) {
        this.head = head;
        this.body = body;
    }
    /*
     *writeTo 序列化到流中
     */
    public void writeTo(JceOutputStream _os) {
        if(head != null) {
            _os.write(head, 0);
        }
        if(body != null) {
            _os.write(body, 1);
        }
    }
    /*
     *readFrom 从流中读取
     */
    public void readFrom(JceInputStream _is) {
        head = (ResponseHead) _is.read(cache_head, 0, false);
        body =  _is.read(cache_body, 1, false);
    }
}
