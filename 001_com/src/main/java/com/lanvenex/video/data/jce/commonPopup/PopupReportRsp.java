/*
 * Reply to a popup report that holds only a result header. The header is required tag 0 on read
 * and is written without a null check, so it must be set before writeTo.
 */
package com.lanvenex.video.data.jce.commonPopup;

import com.lanvenex.video.data.jce.ottProto.OttHead;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

// 上报回包
public final class PopupReportRsp extends JceStruct implements Cloneable {


    public PopupReportRsp() {
    }


    /**
     * 包头信息
     */
    public OttHead result = null;

    public OttHead getResult() {
        return result;
    }

    public void setResult(OttHead value) {
        result = value;
    }

    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        PopupReportRsp other = (PopupReportRsp) o;
        return (JceUtil.equals(this.result, other.result));
    }

    public void readFrom(JceInputStream _is) {
        result = (OttHead) _is.read(cache_result, 0, true);

    }

    public void writeTo(JceOutputStream _os) {
        _os.write(result, 0);

    }

    public PopupReportRsp(OttHead result) {
        this.result = result;
    }
    static OttHead cache_result = new OttHead();

    /**
     * The short name is a module prefix plus the class name, and fullClassName prepends a package
     * path spelled with a capitalised CommonPopup segment.
     */
    public String className() {
        return "CommonPopup.PopupReportRsp";
    }

    public String fullClassName() {
        return "com.lanvenex.video.data.jce.CommonPopup.PopupReportRsp";
    }

}
