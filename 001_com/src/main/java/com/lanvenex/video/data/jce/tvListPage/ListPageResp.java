/*
 * Response envelope pairing an OttHead at tag 1 with an optional ListPage at tag 2; it sits at the
 * top of the list-page decoding chain.
 */
package com.lanvenex.video.data.jce.tvListPage;

import com.lanvenex.video.data.jce.ottProto.OttHead;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ListPageResp extends JceStruct {

    private static final long serialVersionUID = 0L;
    static OttHead cache_result;
    static ListPage cache_data;
    public OttHead result = null;
    public ListPage data = null;

    public ListPageResp() {

    }

    public ListPageResp(OttHead result, ListPage data) {
        this.result = result;
        this.data = data;
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // Tag 1 is required on read, and writeTo writes result without a null check, so result
        // needs a value before encoding.
        this.result = (OttHead) jceInputStream.read(cache_result, 1, true);
        this.data = (ListPage) jceInputStream.read(cache_data, 2, false);
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.result, 1);
        ListPage listPage = this.data;
        if (listPage != null) {
            jceOutputStream.write(listPage, 2);
        }
    }

    static {
        // Decoding prototypes, built once when the class loads and shared by all instances.
        cache_result = new OttHead();
        cache_data = new ListPage();
    }
}
