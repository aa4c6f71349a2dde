/*
 * Wraps the reply to a short video list header request as a JCE struct: a common OttHead result
 * plus optional HeadInfo data. writeTo always emits the result at tag 0 and emits the data at tag
 * 1 only when it is present. readFrom requires tag 0 and accepts tag 1 as optional. The static
 * cache instances, built once in the static blocks, are passed to the reader as templates for the
 * nested struct types.
 */
package com.tencent.qqlive.core.model.jce.ShortVideoList;

import android.support.annotation.Nullable;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;
import com.tencent.qqlive.core.model.jce.OttProto.OttHead;

/**
 * 小视频列表头部信息回包
 */
public final class ShortVideoListHeadResp extends JceStruct implements Cloneable {
    private static final long serialVersionUID = 0L;

    /**
     * Templates for decoding the nested structs at tags 0 and 1, shared by all instances.
     */
    static OttHead cache_result;
    static HeadInfo cache_data;

    @Nullable
    public OttHead result;
    @Nullable
    public HeadInfo data;

    public String className() {
        return "ShortVideoList.ShortVideoListHeadResp";
    }

    public String fullClassName() {
        return "com.tencent.qqlive.core.model.jce.ShortVideoList.ShortVideoListHeadResp";
    }

    public ShortVideoListHeadResp() {
        this.result = null;
        this.data = null;
    }

    public ShortVideoListHeadResp(OttHead result, HeadInfo data) {
        this.result = result;
        this.data = data;
    }

    public OttHead getResult() {
        return result;
    }

    public void setResult(OttHead result) {
        this.result = result;
    }

    public HeadInfo getData() {
        return data;
    }

    public void setData(HeadInfo data) {
        this.data = data;
    }

    @Override
    public boolean equals(Object o) {
        // Null is unequal; otherwise result and data are compared with JceUtil.equals.
        if (o == null)
            return false;

        ShortVideoListHeadResp t = (ShortVideoListHeadResp) o;
        return (
                JceUtil.equals(this.result, t.result) &&
                        JceUtil.equals(this.data, t.data)
        );
    }

    @Override
    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
            assert (false);
        }
        return o;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // The result is written unconditionally as tag 0; data is skipped when null, so a reply
        // without data encodes only tag 0.
        _os.write(this.result, 0);
        if (null != this.data) {
            _os.write(this.data, 1);
        }
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Tag 0 is read as required, and tag 1 may be absent from the input.
        this.result = (OttHead) _is.read(cache_result, 0, true);
        this.data = (HeadInfo) _is.read(cache_data, 1, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.result, "result");
        _ds.display(this.data, "data");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        // The flag after result is true, marking a separator; data comes last, so its flag is
        // false.
        _ds.displaySimple(this.result, true);
        _ds.displaySimple(this.data, false);
    }

    static {
        cache_result = new OttHead();
    }

    static {
        cache_data = new HeadInfo();
    }
}
