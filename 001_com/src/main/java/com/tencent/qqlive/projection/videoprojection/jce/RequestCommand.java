/*
 * Jce envelope for a projection request: a RequestHead under tag 0 and a raw byte array body under
 * tag 1. Either part is left out of the stream when it is null. readFrom decodes both parts using
 * static templates, so the head is parsed as a RequestHead and the body as a byte array.
 */
package com.tencent.qqlive.projection.videoprojection.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * 投屏请求协议
 */
public final class RequestCommand extends JceStruct {

    static RequestHead cache_head = new RequestHead();
    /**
     * One-byte array passed to read only to select byte-array decoding for tag 1.
     */
    static byte[] cache_body = new byte[1];
    static {
        cache_body[0] = 0;
    }
    // 请求的协议头
    public RequestHead head=null;
    // 具体请求的协议body,json格式
    public byte[] body=null;

    /*
     * constructor
     */
    public RequestCommand() {
    }
    /*
     * constructor
     * @param head 请求的协议头
     * @param body 具体请求的协议body,json格式
     */
    public RequestCommand(RequestHead head, byte[] body) {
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
        head = (RequestHead) _is.read(cache_head, 0, false);
        body =  _is.read(cache_body, 1, false);
    }
}
