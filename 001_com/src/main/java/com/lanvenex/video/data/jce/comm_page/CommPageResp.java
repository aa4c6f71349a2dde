/*
 * Response envelope that pairs a result header with page data and moves them to and from JCE
 * streams under tags 0 and 1. readFrom and writeTo must agree on these tags. Both fields are
 * optional, so a stream may carry either one, both or neither. The static cache instances serve
 * only as type templates handed to the input stream while decoding.
 */
package com.lanvenex.video.data.jce.comm_page;

import com.lanvenex.video.data.jce.ottProto.OttHead;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class CommPageResp extends JceStruct implements Cloneable {

    public CommPageResp() {
    }


    public OttHead result = null;
    public PageData pageData = null;

    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException ex) {
        }
        return o;
    }

    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        CommPageResp other = (CommPageResp) o;
        return (JceUtil.equals(this.result, other.result)) && (JceUtil.equals(this.pageData, other.pageData));
    }

    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    /**
     * Both tags are read as optional, and the shared cache objects tell the stream which struct
     * type to build for each tag.
     */
    public void readFrom(JceInputStream _is) {
        result = (OttHead) _is.read(cache_result, 0, false);
        pageData = (PageData) _is.read(cache_pageData, 1, false);

    }

    /**
     * A null field is skipped, not written, so its tag does not appear in the output.
     */
    public void writeTo(JceOutputStream _os) {
        if (null != result) {
            _os.write(result, 0);
        }
        if (null != pageData) {
            _os.write(pageData, 1);
        }

    }

    public CommPageResp(OttHead result, PageData pageData) {
        this.result = result;
        this.pageData = pageData;
    }
    static OttHead cache_result = new OttHead();
    static PageData cache_pageData = new PageData();

    /**
     * Returns the same short name as fullClassName, with no package prefix.
     */
    public String className() {
        return "CommPageResp";
    }

    public String fullClassName() {
        return "CommPageResp";
    }

}
