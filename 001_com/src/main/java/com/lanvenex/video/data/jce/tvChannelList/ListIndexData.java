/*
 * Pairs an OttHead result at tag 0 with an optional ListInfo payload at tag 1 for a list index
 * reply, and converts them to and from a JCE stream. Its layout and methods follow
 * IndexChannelListRsp except for the payload type. As there, result must be present on read and
 * set before writing.
 */
package com.lanvenex.video.data.jce.tvChannelList;

import com.lanvenex.video.data.jce.ottProto.OttHead;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class ListIndexData extends JceStruct implements Cloneable {

    
    public OttHead result = null;

    
    public ListInfo data = null;

    public ListIndexData() {
    }

    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Two replies are equal when both their heads and their payloads compare equal through
        // JceUtil.equals.
        ListIndexData listIndexData = (ListIndexData) obj;
        return JceUtil.equals(this.result, listIndexData.result) && JceUtil.equals(this.data, listIndexData.data);
    }

    public ListInfo getData() {
        return this.data;
    }

    public OttHead getResult() {
        return this.result;
    }

    /**
     * result is required, so decoding fails when tag 0 is absent. data may be absent if tag 1 is
     * missing.
     */
    public void readFrom(JceInputStream jceInputStream) {
        this.result = (OttHead) jceInputStream.read(cache_result, 0, true);
        this.data = (ListInfo) jceInputStream.read(cache_data, 1, false);
    }

    public void setData(ListInfo listInfo) {
        this.data = listInfo;
    }

    public void setResult(OttHead ottHead) {
        this.result = ottHead;
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.result, 0);
        ListInfo listInfo = this.data;
        if (listInfo != null) {
            jceOutputStream.write(listInfo, 1);
        }
    }

    /**
     * Both methods return the same scoped name, which does not match this class's Java package.
     */
    public String className() {
        return "BaseCommObj.ListIndexData";
    }

    public String fullClassName() {
        return "BaseCommObj.ListIndexData";
    }

    public ListIndexData(OttHead ottHead, ListInfo listInfo) {
        this.result = ottHead;
        this.data = listInfo;
    }

    
    /**
     * Static type prototypes for readFrom, created once when the class loads.
     */
    static OttHead cache_result = new OttHead();
    
    static ListInfo cache_data = new ListInfo();
}
