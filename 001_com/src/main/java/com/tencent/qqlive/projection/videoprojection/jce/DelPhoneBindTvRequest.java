/*
 * JCE request struct with a single string, version, at tag 0. writeTo omits the tag when version
 * is null, and readFrom does not require it.
 */
package com.tencent.qqlive.projection.videoprojection.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class DelPhoneBindTvRequest extends JceStruct
{
    public String version = "";

    public DelPhoneBindTvRequest() {
        this.version = "";
    }

    public DelPhoneBindTvRequest(String version1) {
        this.version = "";
        this.version = version1;
    }

    @Override
    public void writeTo(JceOutputStream stream) {
        if (null != this.version) {
            stream.write(this.version, 0);
        }
    }

    @Override
    public void readFrom(JceInputStream stream) {
        // The field is overwritten from readString even when tag 0 is absent.
        this.version = stream.readString(0, false);
    }
}
