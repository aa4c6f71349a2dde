/*
 * View is a Jce struct that carries a view's integer type, its raw payload bytes, a style id and a
 * sub-type at tags 0, 1, 10 and 11. readFrom decodes these four fields, then passes this instance,
 * the type and the bytes to ViewDataDecoder.dispatchView. writeTo emits the same four tags. mData
 * is not read, written or compared by this class.
 */
package com.lanvenex.video.data.jce.tvVideoComm;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import app.section.ViewDataDecoder;

public final class View extends JceStruct implements Cloneable {
    static int cache_viewType;
    /**
     * One-byte array used as a type template, so the stream decodes tag 1 as a byte array.
     */
    static byte[] cache_viewData;

    public int viewType = 0;
    public byte[] viewData = null;
    public JceStruct mData = null;
    public String style_id = "";
    public int subViewType = 0;

    static {
        cache_viewData = new byte[1];
        cache_viewData[0] = 0;
    }

    public View() {
    }

    /**
     * Compares viewType, viewData, style_id and subViewType. Two Views that differ only in mData
     * are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        View other = (View) o;
        return JceUtil.equals(this.viewType, other.viewType)
                && JceUtil.equals(this.viewData, other.viewData)
                && JceUtil.equals(this.style_id, other.style_id)
                && JceUtil.equals(this.subViewType, other.subViewType);
    }

    public String className() {
        return "TvVideoComm.View";
    }

    public String fullClassName() {
        return "com.lanvenex.video.data.jce.TvVideoComm.View";
    }

    public String getStyle_id() {
        return this.style_id;
    }

    public int getSubViewType() {
        return this.subViewType;
    }

    public byte[] getViewData() {
        return this.viewData;
    }

    public int getViewType() {
        return this.viewType;
    }

    /**
     * All four tags are optional. The int reads pass the current value as the fallback, so a
     * missing tag 0 or 11 leaves viewType or subViewType as it was, 0 on a fresh instance.
     */
    @Override
    public void readFrom(JceInputStream _is) {
        this.viewType = _is.read(this.viewType, 0, false);
        this.viewData = _is.read(cache_viewData, 1, false);
        this.style_id = _is.readString(10, false);
        this.subViewType = _is.read(this.subViewType, 11, false);

        // Runs after all raw fields are assigned, so the decoder sees the type and bytes from this
        // read. Calling it earlier would dispatch on stale values.
        ViewDataDecoder.dispatchView(this, viewType, viewData);
    }

    public void setStyle_id(String style_id) {
        this.style_id = style_id;
    }

    public void setSubViewType(int subViewType) {
        this.subViewType = subViewType;
    }

    public void setViewData(byte[] viewData) {
        this.viewData = viewData;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    /**
     * viewType and subViewType are always written; viewData and style_id are written only when
     * non-null.
     */
    @Override
    public void writeTo(JceOutputStream os) {
        os.write(this.viewType, 0);
        byte[] viewData = this.viewData;
        if (viewData != null) {
            os.write(viewData, 1);
        }
        String style_id = this.style_id;
        if (style_id != null) {
            os.write(style_id, 10);
        }
        os.write(this.subViewType, 11);
    }

    public View(int viewType, byte[] viewData, String style_id, int subViewType) {
        this.viewType = viewType;
        this.viewData = viewData;
        this.style_id = style_id;
        this.subViewType = subViewType;
    }
}
