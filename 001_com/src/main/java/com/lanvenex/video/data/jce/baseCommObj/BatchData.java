/*
 * Describes a batched request made of a request type, optional page control, a URL, a flag and
 * optional extra argument keys, sent in JCE format under tags 0 to 4. writeTo and readFrom must
 * use the same tags. Nested structs are read through static template instances built when the
 * class loads. The getters and setters read and assign the public fields directly, with no checks
 * or copies.
 */
package com.lanvenex.video.data.jce.baseCommObj;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class BatchData extends JceStruct implements Cloneable {
    static PageControl cache_page_control;
    static BatchExtraArgs cache_extra_args;
    public int req_type = 0;
    public PageControl page_control = null;
    public String url = "";
    /**
     * Unlike the other fields this defaults to true, so a fresh object read from a stream without
     * tag 3 keeps true.
     */
    public boolean need_extra_args = true;
    public BatchExtraArgs extra_args = null;

    public boolean equals(Object obj) {
        if (null == obj) {
            return false;
        }
        BatchData other = (BatchData) obj;
        // Two objects are equal only when all five fields match under JceUtil.equals, compared in
        // declaration order.
        return (((1 != 0 && com.qq.taf.jce.JceUtil.equals(this.req_type, other.req_type)) && com.qq.taf.jce.JceUtil.equals(this.page_control, other.page_control))
                && com.qq.taf.jce.JceUtil.equals(this.url, other.url)) && com.qq.taf.jce.JceUtil.equals(this.need_extra_args, other.need_extra_args)
                && com.qq.taf.jce.JceUtil.equals(this.extra_args, other.extra_args);
    }

    public BatchData() {
    }

    public BatchData(int req_type, PageControl page_control, String url, boolean need_extra_args, BatchExtraArgs extra_args) {
        this.req_type = req_type;
        this.page_control = page_control;
        this.url = url;
        this.need_extra_args = need_extra_args;
        this.extra_args = extra_args;
    }

    public void writeTo(JceOutputStream _os) {
        _os.write(this.req_type, 0);
        if (null != this.page_control) {
            _os.write(this.page_control, 1);
        }
        // url starts as "" rather than null, so it is written unless a caller sets it to null.
        // req_type and need_extra_args are primitives and are always written, so new BatchData(5,
        // null, "u", false, null) emits tags 0, 2 and 3.
        if (null != this.url) {
            _os.write(this.url, 2);
        }
        _os.write(this.need_extra_args, 3);
        if (null != this.extra_args) {
            _os.write(this.extra_args, 4);
        }
    }

    public String className() {
        return "BaseCommObj.BatchData";
    }

    public String fullClassName() {
        return "com.lanvenex.video.data.jce.BaseCommObj.BatchData";
    }

    public void readFrom(JceInputStream _is) {
        // Primitive reads pass the current value as the fallback used when the tag is missing.
        this.req_type = _is.read(this.req_type, 0, false);
        this.page_control = (PageControl) _is.read(cache_page_control, 1, false);
        this.url = _is.readString(2, false);
        this.need_extra_args = _is.read(this.need_extra_args, 3, false);
        this.extra_args = (BatchExtraArgs) _is.read(cache_extra_args, 4, false);
    }

    static {
        cache_page_control = new PageControl();
        cache_extra_args = new BatchExtraArgs();
    }

    public BatchExtraArgs getExtra_args() {
        return extra_args;
    }

    public boolean getNeed_extra_args() {
        return need_extra_args;
    }

    public PageControl getPage_control() {
        return page_control;
    }

    public int getReq_type() {
        return req_type;
    }

    public String getUrl() {
        return url;
    }

    public void setExtra_args(BatchExtraArgs extra_args) {
        this.extra_args = extra_args;
    }

    public void setNeed_extra_args(boolean need_extra_args) {
        this.need_extra_args = need_extra_args;
    }

    public void setPage_control(PageControl page_control) {
        this.page_control = page_control;
    }

    public void setReq_type(int req_type) {
        this.req_type = req_type;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
