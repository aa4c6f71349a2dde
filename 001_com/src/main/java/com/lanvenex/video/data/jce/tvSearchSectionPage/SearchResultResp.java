/*
 * Wraps a search-result reply, with an OttHead result at tag 0 and a SearchResultPageContent at
 * tag 1. Both are optional when read and skipped by writeTo when null.
 */
package com.lanvenex.video.data.jce.tvSearchSectionPage;

import com.lanvenex.video.data.jce.ottProto.OttHead;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SearchResultResp extends JceStruct {

    private static final long serialVersionUID = 0L;

    static OttHead cache_result = new OttHead();

    /**
     * 调用结果
     */
    public OttHead result = null;

    static SearchResultPageContent cache_pageContent = new SearchResultPageContent();

    /**
     * 当前页内容
     */
    public SearchResultPageContent pageContent = null;

    public SearchResultResp() {

    }

    public SearchResultResp(OttHead result, SearchResultPageContent pageContent) {
        this.result = result;
        this.pageContent = pageContent;
    }

    public void readFrom(JceInputStream jceInputStream) {
        // After decoding, either field can be null if its tag was absent. The cache_ objects only
        // supply the types to decode, so callers must check both fields before use.
        this.result = (OttHead) jceInputStream.read(cache_result, 0, false);
        this.pageContent = (SearchResultPageContent) jceInputStream.read(cache_pageContent, 1, false);
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        if (result != null) {
            jceOutputStream.write(result, 0);
        }
        if (pageContent != null) {
            jceOutputStream.write(pageContent, 1);
        }
    }

}
