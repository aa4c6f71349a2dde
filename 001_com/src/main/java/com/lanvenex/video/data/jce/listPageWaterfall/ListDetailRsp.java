/*
 * Wraps a paged list reply as a JCE struct that pairs an OttHead result under tag 0 with a
 * ListDetailContent body under tag 1. Both members start null and are written only when set, so an
 * encoded reply may carry either part alone or neither.
 */
package com.lanvenex.video.data.jce.listPageWaterfall;

import com.lanvenex.video.data.jce.ottProto.OttHead;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ListDetailRsp extends JceStruct {
    /**
     * Static prototypes handed to the reader so it knows which struct type to decode for tags 0
     * and 1.
     */
    static OttHead cache_result = new OttHead();
    static ListDetailContent cache_data = new ListDetailContent() ;
    private static final long serialVersionUID = 0;
    public ListDetailContent data;
    public OttHead result;

    public ListDetailRsp() {
        this.result = null;
        this.data = null;
    }

    public ListDetailRsp (OttHead ottHead, ListDetailContent listDetailContent) {
        this.result = null;
        this.data = null;
        this.result = ottHead;
        this.data = listDetailContent;
    }

    public final void readFrom(JceInputStream jceInputStream) {
        this.result = (OttHead) jceInputStream.read(cache_result, 0, false);
        // Both tags are optional, read in the same order writeTo writes them.
        this.data = (ListDetailContent) jceInputStream.read(cache_data, 1, false);
    }

    public final void writeTo(JceOutputStream jceOutputStream) {
        OttHead ottHead = this.result;
        if (ottHead != null) {
            jceOutputStream.write(ottHead, 0);
        }
        ListDetailContent listDetailContent = this.data;
        if (listDetailContent != null) {
            jceOutputStream.write(listDetailContent, 1);
        }
    }
}
