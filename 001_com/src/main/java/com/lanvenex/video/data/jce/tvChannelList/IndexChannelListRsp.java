/*
 * Wraps a channel-list reply as an OttHead result at tag 0 and an optional IndexChannelList
 * payload at tag 1. readFrom marks tag 0 as required, so decoding fails when the head is missing.
 * writeTo writes result with no null check, so result has to be set before serialising.
 */
package com.lanvenex.video.data.jce.tvChannelList;

import com.lanvenex.video.data.jce.ottProto.OttHead;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class IndexChannelListRsp extends JceStruct implements Cloneable {

    
    public OttHead result = null;

    
    public IndexChannelList data = null;

    public IndexChannelListRsp() {
    }

    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        IndexChannelListRsp indexChannelListRsp = (IndexChannelListRsp) obj;
        return JceUtil.equals(this.result, indexChannelListRsp.result) && JceUtil.equals(this.data, indexChannelListRsp.data);
    }

    public IndexChannelList getData() {
        return this.data;
    }

    public OttHead getResult() {
        return this.result;
    }

    public void readFrom(JceInputStream jceInputStream) {
        // The static cache objects only give the stream the types to decode, and tag 1 may be
        // absent.
        this.result = (OttHead) jceInputStream.read(cache_result, 0, true);
        this.data = (IndexChannelList) jceInputStream.read(cache_data, 1, false);
    }

    public void setData(IndexChannelList indexChannelList) {
        this.data = indexChannelList;
    }

    public void setResult(OttHead ottHead) {
        this.result = ottHead;
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        // Written unconditionally, which matches the required read of tag 0.
        jceOutputStream.write(this.result, 0);
        IndexChannelList indexChannelList = this.data;
        if (indexChannelList != null) {
            jceOutputStream.write(indexChannelList, 1);
        }
    }

    /**
     * Both names return the bare struct name with no package prefix.
     */
    public String className() {
        return "IndexChannelListRsp";
    }

    public String fullClassName() {
        return "IndexChannelListRsp";
    }

    
    /**
     * Static type prototypes for readFrom, built once when the class loads.
     */
    static OttHead cache_result = new OttHead();
    
    static IndexChannelList cache_data = new IndexChannelList();

    public IndexChannelListRsp(OttHead ottHead, IndexChannelList indexChannelList) {
        this.result = ottHead;
        this.data = indexChannelList;
    }
}
