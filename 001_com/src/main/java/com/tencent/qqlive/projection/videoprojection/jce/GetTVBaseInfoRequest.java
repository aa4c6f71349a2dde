/*
 * JCE request struct of three strings, tvGuid, tvSkey and tvQua, at tags 0 to 2. writeTo leaves
 * out any that is null. readFrom reassigns all three from readString without requiring any of
 * them.
 */
package com.tencent.qqlive.projection.videoprojection.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class GetTVBaseInfoRequest extends JceStruct
{
    public String tvGuid = "";
    public String tvSkey = "";
    public String tvQua = "";

    public GetTVBaseInfoRequest() {
        this.tvGuid = "";
        this.tvSkey = "";
        this.tvQua = "";
    }

    public GetTVBaseInfoRequest(String tvGuid1, String tvSkey1, String tvQua1) {
        this.tvGuid = "";
        this.tvSkey = "";
        this.tvQua = "";
        this.tvGuid = tvGuid1;
        this.tvSkey = tvSkey1;
        this.tvQua = tvQua1;
    }

    @Override
    public void writeTo(JceOutputStream stream) {
        // Each string gets its own null check, so any subset of the three tags can appear in the
        // output.
        if (null != this.tvGuid) {
            stream.write(this.tvGuid, 0);
        }
        if (null != this.tvSkey) {
            stream.write(this.tvSkey, 1);
        }
        if (null != this.tvQua) {
            stream.write(this.tvQua, 2);
        }
    }

    @Override
    public void readFrom(JceInputStream stream) {
        // Tag numbers must match writeTo (0 guid, 1 skey, 2 qua) or fields would be read into the
        // wrong members.
        this.tvGuid = stream.readString(0, false);
        this.tvSkey = stream.readString(1, false);
        this.tvQua = stream.readString(2, false);
    }
}
