/*
 * Response wrapper for async content: a required OttHead result at JCE tag 0 and optional
 * AsyncContent data at tag 1.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.lanvenex.video.data.jce.ottProto.OttHead;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * 异步内容返回包
 */
public final class AsyncContentResp extends JceStruct {
    private static final long serialVersionUID = 0L;

    public AsyncContentResp() {
    }

    public AsyncContentResp(OttHead result, AsyncContent data) {
        this.result = result;
        this.data = data;
    }

    public OttHead result = null;
    public AsyncContent data = null;

    /**
     * result is written with no null check since readFrom requires tag 0, while data is written
     * only when set.
     */
    public void writeTo(JceOutputStream jce) {
        jce.write(result, 0);
        if (null != data) {
            jce.write(data, 1);
        }
    }

    public void readFrom(JceInputStream jce) {
        result = (OttHead) jce.read(cache_result, 0, true);
        data = (AsyncContent) jce.read(cache_data, 1, false);
    }

    /**
     * Prototypes that give jce.read the types for tags 0 and 1.
     */
    static OttHead cache_result = new OttHead();
    static AsyncContent cache_data = new AsyncContent();
}
