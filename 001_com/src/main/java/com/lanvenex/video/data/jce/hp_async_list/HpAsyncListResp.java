/*
 * Wraps a response made of a result head at JCE tag 0 and an optional HpAsyncListInfo payload at
 * tag 1. Unlike the payload's own fields, the head is required: readFrom demands it and writeTo
 * writes it without a null check, so result must be set before encoding. The payload is decoded
 * through the static cache_data prototype.
 */
package com.lanvenex.video.data.jce.hp_async_list;

import com.lanvenex.video.data.jce.ottProto.OttHead;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class HpAsyncListResp extends JceStruct implements Cloneable {
    static HpAsyncListInfo cache_data = new HpAsyncListInfo();
    static OttHead cache_result = new OttHead();
    public HpAsyncListInfo data = null;
    public OttHead result = null;

    /**
     * Leaves both fields null; result has to be set before writeTo is called.
     */
    public HpAsyncListResp() {
    }

    public HpAsyncListResp(OttHead result, HpAsyncListInfo data) {
        this.result = result;
        this.data = data;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        HpAsyncListResp o = (HpAsyncListResp) obj;

        return JceUtil.equals(this.result, o.result) &&
                JceUtil.equals(this.data, o.data);
    }

    public HpAsyncListInfo getData() {
        return this.data;
    }

    public OttHead getResult() {
        return this.result;
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // Passing true makes a stream without tag 0 fail to decode instead of leaving result
        // unset.
        this.result = (OttHead) jceInputStream.read(cache_result, 0, true);
        this.data = (HpAsyncListInfo) jceInputStream.read(cache_data, 1, false);
    }

    public void setData(HpAsyncListInfo hpAsyncListInfo) {
        this.data = hpAsyncListInfo;
    }

    public void setResult(OttHead ottHead) {
        this.result = ottHead;
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.result, 0);
        // The payload is optional, so a response with only a head writes just tag 0.
        if (this.data != null) {
            jceOutputStream.write(this.data, 1);
        }
    }

    public String className() {
        return "hp_async_list.HpAsyncListResp";
    }

    public String fullClassName() {
        return "com.lanvenex.video.data.jce.hp_async_list.HpAsyncListResp";
    }
}
