/*
 * Holds a top-level search reply as a JCE struct, with an OttHead result at tag 0 and a Result
 * body at tag 1, both required when decoded.
 */
package com.lanvenex.video.data.jce.tvSearch;

import com.lanvenex.video.data.jce.ottProto.OttHead;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * 搜索请求返回的响应包
 */
public final class Response extends JceStruct {

    private static final long serialVersionUID = 0L;

    static OttHead cache_result = new OttHead();

    static Result cache_data = new Result();

    /**
     * 结果
     */
    public OttHead result = null;

    /**
     * 搜索结果主数据
     */
    public Result data = null;

    public Response() {

    }

    public Response(OttHead result, Result data) {
        this.result = result;
        this.data = data;
    }

    public void readFrom(JceInputStream jceInputStream) {
        // Both tags are read as required, so a stream that lacks tag 0 or tag 1 fails to decode
        // rather than leaving the field null.
        this.result = (OttHead) jceInputStream.read(cache_result, 0, true);
        this.data = (Result) jceInputStream.read(cache_data, 1, true);
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        // There are no null checks here, so result and data must both be set before writeTo is
        // called.
        jceOutputStream.write(result, 0);
        jceOutputStream.write(data, 1);
    }

}
