/*
 * Wraps a response header and an optional RennoRiaInfo payload as a JCE struct, with the header at
 * tag 0 and the payload at tag 1.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.lanvenex.video.data.jce.ottProto.OttHead;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class RennoRiaResponse extends JceStruct {
    private static final long serialVersionUID = 0L;
    static OttHead cache_result = new OttHead();
    static RennoRiaInfo cache_rennoRiaInfo = new RennoRiaInfo();
    public OttHead result = null;
    public RennoRiaInfo rennoRiaInfo = null;

    public RennoRiaResponse() {
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // The header is required, so a stream without tag 0 fails to decode, while the payload at
        // tag 1 may be absent.
        this.result = (OttHead) jceInputStream.read(cache_result, 0, true);
        this.rennoRiaInfo = (RennoRiaInfo) jceInputStream.read(cache_rennoRiaInfo, 1, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.result, 0);
        RennoRiaInfo rennoRiaInfo = this.rennoRiaInfo;
        if (rennoRiaInfo != null) {
            jceOutputStream.write(rennoRiaInfo, 1);
        }
    }

    /**
     * The header argument is stored in result, which writeTo writes without a null check.
     */
    public RennoRiaResponse(OttHead ottHead, RennoRiaInfo rennoRiaInfo) {
        this.result = ottHead;
        this.rennoRiaInfo = rennoRiaInfo;
    }
}
