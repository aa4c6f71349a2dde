/*
 * Pairs an OttHead result at tag 0 with a PageContent page at tag 1 as a reply. Both fields are
 * optional: a missing tag decodes as null, and writeTo skips a null field.
 */
package com.lanvenex.video.data.jce.tvSearchSectionPage;

import com.lanvenex.video.data.jce.ottProto.OttHead;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SearchResp extends JceStruct {

    private static final long serialVersionUID = 0L;

    static OttHead cache_result = new OttHead();

    public OttHead result = null;

    static PageContent cache_data = new PageContent();

    public PageContent data = null;

    public SearchResp() {

    }

    public SearchResp(OttHead result, PageContent data) {
        this.result = result;
        this.data = data;
    }

    public void readFrom(JceInputStream jceInputStream) {
        // Callers must check result and data for null, since a stream that lacks a tag yields no
        // object for it.
        this.result = (OttHead) jceInputStream.read(cache_result, 0, false);
        this.data = (PageContent) jceInputStream.read(cache_data, 1, false);
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        if (result != null) {
            jceOutputStream.write(result, 0);
        }
        if (data != null) {
            jceOutputStream.write(data, 1);
        }
    }

}
